package com.evmetec.wxhfds.ui.fragment;

import com.evmetec.wxhfds.VOModel.VOMobileResponse;

import io.reactivex.functions.Function;

/**
 * Stateless shared mapper. It passes the response to FragmentLogin.logCodeResponse and emits the same
 * object.
 */
public final class FragmentLoginReceiveMapper implements Function {
    public static final FragmentLoginReceiveMapper INSTANCE = new FragmentLoginReceiveMapper();

    private FragmentLoginReceiveMapper() {}

    @Override
    public final Object apply(Object it) throws Exception {
        VOMobileResponse response = (VOMobileResponse) it;
        FragmentLogin.logCodeResponse(response);
        return response;
    }
}
