package com.evmetec.wxhfds.ui.fragment;

import com.evmetec.wxhfds.VOModel.VOMobileResponse;

import io.reactivex.functions.Function;

/**
 * Stateless shared mapper. It hands the response to Activity_Login.logCodeResponse and returns it
 * unchanged.
 */
public final class LoginReceiveMapper implements Function {
	public static final LoginReceiveMapper INSTANCE = new LoginReceiveMapper();

	private LoginReceiveMapper() {}

	@Override
	public final Object apply(Object value) throws Exception {
		VOMobileResponse response = (VOMobileResponse) value;
		Activity_Login.logCodeResponse(response);
		return response;
	}
}
