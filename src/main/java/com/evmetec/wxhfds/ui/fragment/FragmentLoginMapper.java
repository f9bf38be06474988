package com.evmetec.wxhfds.ui.fragment;

import com.evmetec.wxhfds.VOModel.VOMobileResponse;

import io.reactivex.functions.Function;

/**
 * Stateless shared mapper. It passes the bind response to FragmentLogin.mapLoginResponse and returns it
 * unchanged.
 */
public final class FragmentLoginMapper implements Function {
    public static final FragmentLoginMapper INSTANCE = new FragmentLoginMapper();

    private FragmentLoginMapper() {}

    @Override
    public final Object apply(Object it) throws Exception {
        VOMobileResponse response = (VOMobileResponse) it;
        FragmentLogin.mapLoginResponse(response);
        return response;
    }
}
