/*
 * Spinner item whose shown text is data, returned by toString.
 */
package com.renlavex.lvxingyongche.adapter;

//自定展示类　　
public class CustemObject{
    public String data = "";

    @Override
    public String toString(){
        return data;
    }
}
