package com.renlavex.lvxingyongche.utils;

import com.renlavex.lvxingyongche.modle.BaseBean;

/**
 * 服务器返回的通用外层 {status, message, data}，由 Gson 解析（字段在 BaseBean）。
 */
public class BaseModel<T> extends BaseBean<T> {
}
