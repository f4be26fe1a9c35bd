/*
 * Base for Flowable transformers that keep the element type T unchanged.
 */
package com.prisafen.domain.common.transformer

import io.reactivex.FlowableTransformer

abstract class FTransformer<T> : FlowableTransformer<T, T>
