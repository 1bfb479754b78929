package com.sylarix.cs.common.model.net;

/**
 * Receives the result of a request made through ApiService.
 */
public abstract class HttpObserver<T> {
}
