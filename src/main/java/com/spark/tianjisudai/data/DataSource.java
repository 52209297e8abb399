/*
 * Declares each data operation as a void method that reports back through a LoadDataCallback
 * instead of a return value, so one contract covers both the remote implementation and the canned
 * local one. Callers pass a token where the operation needs one. They read the result from
 * onDataLoaded, or an error code and message from onDataNotAvailable.
 */
package com.spark.tianjisudai.data;

import java.io.File;

public interface DataSource {

    /**
     * Receives the result; onDataLoaded takes Object, so the caller must know and cast the
     * concrete type each operation delivers, such as a String or a CreditStatus on the local path.
     */
    interface LoadDataCallback {
        void onDataLoaded(Object data);

        /**
         * err_code is a boxed Integer and can be null; unboxing it without a check would throw.
         */
        void onDataNotAvailable(Integer err_code, String message);
    }

    /**
     * Like reset, borrowContent and registContent, it needs no token.
     */
    void getCode(String userName, LoadDataCallback loadLoadDataCallback);

    void regist(String username, String code, String password, String divice, LoadDataCallback loadLoadDataCallback);

    void login(String token, String username, String password, String device, LoadDataCallback loadLoadDataCallback);

    void obtainH5Url(String token, LoadDataCallback loadLoadDataCallback);

    void uploadPic(String token, String filename, File imageFile, LoadDataCallback loadLoadDataCallback);

    void uploadBase64Pic(String token, String base64Data, LoadDataCallback loadLoadDataCallback);

    void face(String token, String imageUrl, LoadDataCallback loadLoadDataCallback);

    void identfy(String token, String realName, String identNo, String frontCardImg, String backCardImg, LoadDataCallback loadLoadDataCallback);

    void obtainCreditStatus(String token, LoadDataCallback loadLoadDataCallback);

    /**
     * Implementations may rename the second parameter; DataRepository calls it body.
     */
    void myInfo(String token, String os, LoadDataCallback loadLoadDataCallback);

    void bankList(String token, LoadDataCallback loadLoadDataCallback);

    void bank_card(String token, String uid, String cardNo, String bankName, String bankCode, LoadDataCallback loadLoadDataCallback);

    /**
     * tokan is only a parameter name; it carries the same token as the other methods.
     */
    void borrowInfo(String tokan, LoadDataCallback loadLoadDataCallback);

    void supply(String token, int amount, int cycle, LoadDataCallback loadLoadDataCallback);

    void borrowDetail(String token, String borrowNo, LoadDataCallback loadLoadDataCallback);

    void info(String token, LoadDataCallback loadLoadDataCallback);

    void confirm(String token, String borrowNo, String finalMoney, LoadDataCallback loadLoadDataCallback);

    void renewal(String token, String borrowNo, String renewalday, LoadDataCallback loadLoadDataCallback);

    void repay(String token, String borrowNo, LoadDataCallback loadLoadDataCallback);

    void all(String token, LoadDataCallback loadLoadDataCallback);

    void cancle(String token, String borrowNo, LoadDataCallback loadLoadDataCallback);

    void opinion(String token, String opinion, LoadDataCallback loadLoadDataCallback);

    void promotion(String token, LoadDataCallback loadLoadDataCallback);

    void bankcard(String token, LoadDataCallback loadLoadDataCallback);

    void unbind(String token, LoadDataCallback loadLoadDataCallback);

    void member(String token, LoadDataCallback loadLoadDataCallback);

    void uploadContacts(String token, String address, LoadDataCallback loadLoadDataCallback);

    void avatar(String token, String avatar, LoadDataCallback loadLoadDataCallback);

    void about(String token, LoadDataCallback loadLoadDataCallback);

    void update(String token, LoadDataCallback loadLoadDataCallback);

    void reset(String mobilePhone, String code, String password, LoadDataCallback loadLoadDataCallback);

    void borrowContent(LoadDataCallback loadLoadDataCallback);


    void registContent(LoadDataCallback loadLoadDataCallback);

    /**
     * limit and page are plain ints with no declared range.
     */
    void message(String token, int cateId, int limit, int page, LoadDataCallback loadLoadDataCallback);

    void withdraw(String token, String amount, LoadDataCallback loadLoadDataCallback);

    void withdrawHistory(String token, LoadDataCallback loadLoadDataCallback);
}
