/*
 * Fetches the car-type list from the server and appends the parsed entries to a list supplied by
 * the caller. The request is asynchronous, so the caller's list stays as it was when the method
 * returns and is filled only later, when the callback runs. Each entry is enriched before it is
 * appended: its type is set to 2, a luggage count is taken from its mark text, and its
 * comma-separated sub-types are split into an array.
 */
package com.renlavex.lvxingyongche.ui.guest;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.BaseBean;
import com.renlavex.lvxingyongche.modle.CarType;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.utils.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Presenter {
    /**
     * 获得车型数据，并追加到 list 中
     *
     * @param context
     */
    public static void getCarTypeInfo(final Context context, final List<CarType> list) {
        final String url = "http://api.example:8080/lvxingyongche/carType/getList.json";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("currentPage", "1");
        // The request asks for page 1 with up to 1000 rows, so a single call is meant to bring
        // back every type; any rows past 1000 are not fetched.
        params.put("pageSize", "1000");
        params.put("iscustom", "1");
        RemoteDataHandler.asyncPost(url, params, context, true,
                new RemoteDataHandler.Callback() {
                    @Override
                    public void dataLoaded(ResponseData data) {
                        String json = data.getJson();
                        // The literal text "null" is treated the same as an empty body, and then
                        // nothing is parsed or appended.
                        if (!TextUtils.isEmpty(json) && !"null".equals(json)) {
                            Log.d("aaa", "dataLoaded: " + json);
                            BaseBean<List<CarType>> baseBean = GsonUtils.fromJson(
                                    json, new TypeToken<BaseBean<List<CarType>>>() {
                                    }.getType());
                            // Only a status of 1 leads to the list being changed. For any other
                            // status the caller's list is left untouched.
                            if (baseBean.getStatus() == 1) {
                                List<CarType> carTypeList = baseBean.getData();
                                for (CarType carType : carTypeList) {
                                    // Every type parsed here is given type 2 before it is handed
                                    // on.
                                    carType.setType(2);
                                    ArrayList<String> numbers = new ArrayList<>();
                                    String cartypemarkinfo = carType.getCartypemarkinfo();
                                    if (cartypemarkinfo != null) {
                                        // 提取其中的数字，第一个为行李数
                                        Pattern p = Pattern.compile("[0-9]+");
                                        Matcher m = p.matcher(cartypemarkinfo);
                                        // Every run of digits is collected in order. For example,
                                        // "3 bags, 5 seats" gives ["3", "5"], and the loop below
                                        // keeps only the first, so the luggage count becomes 3.
                                        // Text with no digits leaves the luggage count unset.
                                        while (m.find()) {
                                            numbers.add(m.group());
                                        }
                                    }

                                    for (int i = 0; i < numbers.size(); i++) {
                                        if (i == 0) {
                                            carType.setLuggageNum(Integer.valueOf(numbers.get(i)));
                                        }
                                    }
                                    String catsubtypeinclude = carType.getCatsubtypeinclude();
                                    if (!TextUtils.isEmpty(catsubtypeinclude)) {
                                        // A value such as "A,B,C" becomes {"A", "B", "C"}. When
                                        // the field is empty or null, the sub-type array is left
                                        // unset.
                                        String[] subType = catsubtypeinclude.split(",");
                                        carType.setSubType(subType);
                                    }
                                }
                                // All entries are appended at once, after the loop has finished,
                                // and the existing contents of the list are kept.
                                list.addAll(carTypeList);
                            }
                        }
                    }
                });
    }
}
