/*
 * Turns the server's result codes into localized messages and checks whether a request succeeded.
 * getResultCode pulls the "result" field out of a JSON response. getResult maps that code,
 * trimmed, to a string resource and logs the message. isRequestSuccess treats only a trimmed "0"
 * as success. Every message comes from BaseApp's application resources, so the app instance must
 * exist before getResult is called.
 */
package com.aldevik.common.apijson;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.aldevik.common.commapp.BaseApp;
import com.hanlions.common.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerResult {

    /**
     * 根据服务器返回的结果码，返回结果
     */
    public static String getResult(String result) {
        // Resources come from the BaseApp singleton's application context rather than a caller's
        // context, so this static method needs no Context argument.
        Resources res = BaseApp.getInstance().getApplicationContext().getResources();
        // The server_tag string is both the log tag and the message returned for code "0".
        String tag = res.getString(R.string.server_tag);
        // This default is kept for any non-empty code the chain below does not match, for example
        // "999999" or "1".
        String msg = res.getString(R.string.server_unknow_tag);
        //根据服务器返回值来设置错误信息描述
        if (!TextUtils.isEmpty(result))
        {
            //去掉空格的结果码字符串
            String resultString = result.trim();
            // Codes match only as exact six-digit strings after trimming, except "0". So " 000003
            // " gives the timeout message, while "3" or "00" fall through to the unknown default.
            if (resultString.trim().equals("0"))
            {
                msg = res.getString(R.string.server_tag);
            }
            else if (resultString.trim().equals("000001"))
            {
                // Codes 000001 and 000002 map to the same unknown message as the default.
                msg = res.getString(R.string.server_unknow_tag);
            }
            else if (resultString.trim().equals("000002"))
            {
                msg = res.getString(R.string.server_unknow_tag);
            }
            else if (resultString.trim().equals("000003"))
            {
                msg = res.getString(R.string.server_timeout_tag);
            }
            else if (resultString.trim().equals("000004"))
            {
                msg = res.getString(R.string.server_netword_error_tag);
            }
            else if (resultString.trim().equals("000005"))
            {
                msg = res.getString(R.string.server_illegal_ip_tag);
            }
            else if (resultString.trim().equals("000006"))
            {
                msg = res.getString(R.string.server_invalid_ip_tag);
            }
            else if(resultString.trim().equals("020001"))
            {
                msg = res.getString(R.string.server_database_error);
            }
            else if(resultString.trim().equals("020002"))
            {
                msg = res.getString(R.string.server_database_connect_error);
            }
            else if(resultString.trim().equals("020101"))
            {
                msg = res.getString(R.string.server_data_nothingness);
            }
            else if(resultString.trim().equals("060101"))
            {
                msg = res.getString(R.string.server_interface_nothingess);
            }
            else if(resultString.trim().equals("060102"))
            {
                msg = res.getString(R.string.server_interface_overdue);
            }
            else if(resultString.trim().equals("060110"))
            {
                msg = res.getString(R.string.server_useless_params);
            }
            else if(resultString.trim().equals("060111"))
            {
                msg = res.getString(R.string.server_null_params);
            }
            else if(resultString.trim().equals("060112"))
            {
                msg = res.getString(R.string.server_params_format_error);
            }
            else if(resultString.trim().equals("060113"))
            {
                msg = res.getString(R.string.server_params_values_error);
            }
            else if(resultString.trim().equals("060114"))
            {
                msg = res.getString(R.string.server_params_length_out_of_range);
            }
        }
        else
        {
            // TextUtils.isEmpty is true for both null and "". A whitespace-only string such as "
            // " is not empty, so it trims to "" and ends with the unknown message instead.
            msg = res.getString(R.string.server_null_tag);
        }
        // The message is logged at verbose level under the server_tag string before it is
        // returned.
        Log.v(tag, msg);
        return msg;
    }

    /**
     * 返回值为0，请求操作成功
     */
    public static boolean isRequestSuccess(String response) {
        if (response != null) {
            response = response.trim();
            // Only the single character "0" after trimming counts as success. For example " 0\n"
            // returns true, while "00" or "000000" return false.
            if (response.length() == 1 && response.equals("0")) {
                return true;
            }
        }
        return false;
    }

    public static String getResultCode(String response){
        // "000001" is returned when the response cannot be parsed as a JSON object or has no
        // "result" key. That value maps to the unknown message in getResult.
        String result = "000001";
        try {
            JSONObject json=new JSONObject(response);
            // org.json's getString coerces non-string values, so {"result":0} yields "0", which
            // isRequestSuccess accepts.
            result=json.getString("result");
        } catch (JSONException e) {
            // A parse failure or missing key is only printed; the default code is still returned.
            e.printStackTrace();
        }
        return result;
    }
}
