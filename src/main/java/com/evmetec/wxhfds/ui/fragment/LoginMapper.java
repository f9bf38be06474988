package com.evmetec.wxhfds.ui.fragment;

import com.evmetec.wxhfds.VOModel.VOMobileResponse;

import io.reactivex.functions.Function;

/**
 * Stateless, so one shared instance is used. It forwards a bind response to
 * Activity_Login.mapLoginResponse.
 */
public final class LoginMapper implements Function {
	public static final LoginMapper INSTANCE = new LoginMapper();

	private LoginMapper() {}

	@Override
	public final Object apply(Object value) throws Exception {
		// If the item is not a VOMobileResponse, this cast throws a ClassCastException.
		VOMobileResponse response = (VOMobileResponse) value;
		Activity_Login.mapLoginResponse(response);
		return response;
	}
}
