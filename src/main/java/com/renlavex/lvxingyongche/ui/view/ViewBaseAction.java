package com.renlavex.lvxingyongche.ui.view;

/**
 * 统一实现显示与隐藏的抽象接口
 *
 */
public interface ViewBaseAction {
     /**
     * 隐藏相关控件
     */
     void hide();

     /**
     * 显示相关控件
     */
     void show();
}
