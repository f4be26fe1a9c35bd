/*
 * Base for Single transformers that keep the emitted value type T unchanged.
 */
package com.prisafen.domain.common.transformer

import io.reactivex.SingleTransformer

abstract class STransformer<T> : SingleTransformer<T, T>
