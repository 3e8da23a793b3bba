package com.wellevia.component.gcode.callback;

import com.wellevia.component.gcode.model.RoleBean;

import java.util.List;

/**
 * Stand-in for the redeem-code component's role query callback (outside code).
 */
public interface OnRolesListener {

    void onFail(int errCode, String errorMsg);

    void onSuccess(List<RoleBean> roles);
}
