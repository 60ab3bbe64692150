package com.renlavex.lvxingyongche.ui;

/**
 * 带Fragment的Activity基类
 */
public class BaseFragment extends BaseActivity {
}
