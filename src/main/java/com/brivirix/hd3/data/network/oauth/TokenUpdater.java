/*
 * Contract for an object that refreshes a token and returns a result of type T.
 */
package com.brivirix.hd3.data.network.oauth;

public interface TokenUpdater<T> {

    T update();
}
