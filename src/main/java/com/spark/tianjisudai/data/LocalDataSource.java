/*
 * Answers DataSource calls from memory without any network. getCode delivers a message parsed from
 * a fixed JSON string, and obtainCreditStatus delivers a CreditStatus whose fields are all 1.
 * Every other method returns without touching its callback, so a caller waiting on one of them
 * gets neither onDataLoaded nor onDataNotAvailable. getInstance hands out one shared instance, and
 * the Context it receives is not stored. DataRepository reaches this class only when its isLocal
 * flag is true.
 */
package com.spark.tianjisudai.data;

import android.content.Context;
import android.support.annotation.NonNull;

import com.spark.tianjisudai.entity.CreditStatus;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalDataSource implements DataSource {
    /**
     * Shared instance, set on the first getInstance call; the Context arguments of later calls are
     * ignored.
     */
    private static LocalDataSource INSTANCE;

    /**
     * The constructor is public, so callers can bypass the shared instance; the context is dropped
     * either way.
     */
    public LocalDataSource(Context context) {
    }

    public static LocalDataSource getInstance(@NonNull Context context) {
        if (INSTANCE == null) {
            INSTANCE = new LocalDataSource(context);
        }
        return INSTANCE;
    }

    @Override
    public void getCode(String userName, LoadDataCallback loadLoadDataCallback) {
        // Fixed reply with null data and code 0; only the message field is ever read.
        String json = "{\"data\": null,\"code\": 0,\"message\": \"发送短信成功\"}";
        try {
            // Delivers the message value as a String; the data and code fields never reach the
            // caller.
            loadLoadDataCallback.onDataLoaded(new JSONObject(json).getString("message"));
        } catch (JSONException e) {
            // On a parse failure only a stack trace is printed and neither callback method runs.
            e.printStackTrace();
        }
    }

    /**
     * Like the other empty overrides below, it ignores its arguments and never calls the callback.
     */
    @Override
    public void regist(String username, String code, String password, String divice, LoadDataCallback loadLoadDataCallback) {

    }

    @Override
    public void login(String token, String username, String password, String device, LoadDataCallback loadLoadDataCallback) {

    }

    @Override
    public void obtainH5Url(String token, LoadDataCallback loadLoadDataCallback) {

    }

    @Override
    public void uploadPic(String token, String filename, File imageFile, LoadDataCallback loadLoadDataCallback) {

    }

    @Override
    public void uploadBase64Pic(String token, String base64Data, LoadDataCallback loadLoadDataCallback) {

    }

    @Override
    public void face(String token, String imageUrl, LoadDataCallback loadLoadDataCallback) {

    }

    @Override
    public void identfy(String token, String realName, String identNo, String frontCardImg, String backCardImg, LoadDataCallback loadLoadDataCallback) {

    }

    @Override
    public void obtainCreditStatus(String token, LoadDataCallback loadLoadDataCallback) {
        // Every field of the result gets this same short value, 1.
        short value = 1;
        // Thirteen identical arguments, so the order of the CreditStatus parameters does not
        // matter here, but a change to their number would stop this call compiling.
        loadLoadDataCallback.onDataLoaded(new CreditStatus(value, value, value, value, value, value, value, value, value, value, value, value, value));
    }

    @Override
    public void myInfo(String token, String os, LoadDataCallback loadLoadDataCallback) {

    }

    @Override
    public void bankList(String token, LoadDataCallback loadLoadDataCallback) {

    }

    @Override
    public void bank_card(String token, String uid, String cardNo, String bankName, String bankCode, LoadDataCallback loadLoadDataCallback) {

    }

    /**
     * Empty, so a borrowInfo request on the local path gets no reply.
     */
    @Override
    public void borrowInfo(String tokan, LoadDataCallback loadLoadDataCallback) {

    }

    @Override
    public void supply(String token, int amount, int cycle, LoadDataCallback loadLoadDataCallback) {

    }

    @Override
    public void borrowDetail(String token, String borrowNo, LoadDataCallback loadLoadDataCallback) {

    }

    @Override
    public void info(String token, LoadDataCallback loadLoadDataCallback) {

    }

    @Override
    public void confirm(String token, String borrowNo, String finalMoney, LoadDataCallback loadLoadDataCallback) {

    }

    @Override
    public void renewal(String token, String borrowNo, String renewalday, LoadDataCallback loadLoadDataCallback) {

    }

    @Override
    public void repay(String token, String borrowNo, LoadDataCallback loadLoadDataCallback) {

    }

    @Override
    public void all(String token, LoadDataCallback loadLoadDataCallback) {

    }

    @Override
    public void cancle(String token, String borrowNo, LoadDataCallback loadLoadDataCallback) {

    }

    @Override
    public void opinion(String token, String opinion, LoadDataCallback loadLoadDataCallback) {

    }

    @Override
    public void promotion(String token, LoadDataCallback loadLoadDataCallback) {

    }

    @Override
    public void bankcard(String token, LoadDataCallback loadLoadDataCallback) {

    }

    @Override
    public void unbind(String token, LoadDataCallback loadLoadDataCallback) {

    }

    @Override
    public void member(String token, LoadDataCallback loadLoadDataCallback) {

    }

    @Override
    public void uploadContacts(String token, String address, LoadDataCallback loadLoadDataCallback) {

    }

    @Override
    public void avatar(String token, String avatar, LoadDataCallback loadLoadDataCallback) {

    }

    @Override
    public void about(String token, LoadDataCallback loadLoadDataCallback) {

    }

    @Override
    public void update(String token, LoadDataCallback loadLoadDataCallback) {

    }

    @Override
    public void reset(String mobilePhone, String code, String password, LoadDataCallback loadLoadDataCallback) {

    }

    /**
     * Empty, although it needs no token.
     */
    @Override
    public void borrowContent(LoadDataCallback loadLoadDataCallback) {

    }

    @Override
    public void registContent(LoadDataCallback loadLoadDataCallback) {

    }

    /**
     * Empty, so paging values have no effect locally.
     */
    @Override
    public void message(String token, int cateId, int limit, int page, LoadDataCallback loadLoadDataCallback) {

    }

    @Override
    public void withdraw(String token, String amount, LoadDataCallback loadLoadDataCallback) {

    }

    /**
     * Empty as well: no withdrawal history is ever delivered on the local path.
     */
    @Override
    public void withdrawHistory(String token, LoadDataCallback loadLoadDataCallback) {

    }

}
