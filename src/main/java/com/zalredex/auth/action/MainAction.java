package com.zalredex.auth.action;

import com.dalvovik.action.BaseAction;

public class MainAction extends BaseAction {
}
