/*
 * Shared RxJava map step: casts each item to VOFeedbackResponse, hands it to
 * ActivityReply.handleFeedbackResponse and returns the same object, so the stream's items pass
 * through unchanged.
 */
package com.galnero.ui;

import com.evmetec.wxhfds.VOModel.VOFeedbackResponse;

import io.reactivex.functions.Function;

public final class FeedbackResponseMapper implements Function {
	public static final FeedbackResponseMapper INSTANCE = new FeedbackResponseMapper();

	private FeedbackResponseMapper() {
	}

	@Override
	public final Object apply(Object input) throws Exception {
	 VOFeedbackResponse response = (VOFeedbackResponse)input;
	 ActivityReply.handleFeedbackResponse(response);
	 return response;
	}
}
