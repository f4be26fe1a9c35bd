/*
 * Base type for reusable transformations applied to RxJava Completable streams through compose.
 */
package com.prisafen.domain.common.transformer

import io.reactivex.CompletableTransformer

abstract class CTransformer : CompletableTransformer
