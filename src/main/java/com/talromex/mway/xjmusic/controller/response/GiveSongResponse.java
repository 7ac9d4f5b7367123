/*
 * Adds nothing to BaseResponse; callers see only the inherited members.
 */
package com.talromex.mway.xjmusic.controller.response;

@SuppressWarnings("serial")
public class GiveSongResponse extends BaseResponse {

}
