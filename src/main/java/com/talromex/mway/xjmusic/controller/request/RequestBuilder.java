/*
 * Generic factory contract. build returns a request of the bound Request subtype.
 */
package com.talromex.mway.xjmusic.controller.request;

public interface  RequestBuilder<T extends Request> {

    public T build();

}
