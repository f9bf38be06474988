/*
 * Shared RxJava map step: casts each item to VOReplyResponse, passes it to
 * ActivityReply.handleReplyResponse, then returns it unchanged. An item of another type fails the
 * cast.
 */
package com.galnero.ui;

import com.evmetec.wxhfds.VOModel.VOReplyResponse;

import io.reactivex.functions.Function;

public final class ReplyResponseMapper implements Function {
	public static final ReplyResponseMapper INSTANCE = new ReplyResponseMapper();

	private ReplyResponseMapper() {
	}

	@Override
	public final Object apply(Object input) throws Exception {
	 VOReplyResponse response = (VOReplyResponse)input;
	 ActivityReply.handleReplyResponse(response);
	 return response;
	}
}
