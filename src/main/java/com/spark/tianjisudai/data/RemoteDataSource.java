/*
 * Turns each DataSource call into one HTTP form post and one callback. The public methods only
 * choose a URL, whether to send the session token, the form fields and the reply type, then pass
 * them to send. send parses the reply envelope and maps transport failures, parse failures and
 * non-zero codes to onDataNotAvailable. Otherwise it converts the data element with the shared
 * Gson into the requested type and passes it to onDataLoaded. Login is the only call that copies a
 * token from the reply headers onto the current user held by MyApplication.
 */
package com.spark.tianjisudai.data;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.spark.tianjisudai.app.GlobalConstant;
import com.spark.tianjisudai.app.MyApplication;
import com.spark.tianjisudai.entity.About;
import com.spark.tianjisudai.entity.Bank;
import com.spark.tianjisudai.entity.BankName;
import com.spark.tianjisudai.entity.BorrowDetail;
import com.spark.tianjisudai.entity.CreditStatus;
import com.spark.tianjisudai.entity.CreditUrl;
import com.spark.tianjisudai.entity.Message;
import com.spark.tianjisudai.entity.Order;
import com.spark.tianjisudai.entity.Share;
import com.spark.tianjisudai.entity.User;
import com.spark.tianjisudai.entity.Version;
import com.spark.tianjisudai.entity.WithDraw;
import com.spark.tianjisudai.factory.UrlFactory;
import com.spark.tianjisudai.utils.okhttp.StringCallback;
import com.spark.tianjisudai.utils.okhttp.WonderfulOkhttpUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Server implementation of DataSource. Every call is a form post to its UrlFactory URL; the reply
 * is the envelope {"code":..,"message":..,"data":..} and code 0 is success. Callbacks run on the
 * main thread.
 */
public class RemoteDataSource implements DataSource {
    /**
     * Used both as the request header that carries the token and as the reply header read back
     * after login.
     */
    private static final String TOKEN_HEADER = "x-auth-token";
    /**
     * Deliver the envelope's message instead of its data.
     */
    private static final Type MESSAGE = Void.TYPE;
    /**
     * One Gson instance is shared for every reply; Gson instances can be reused across calls.
     */
    private static final Gson GSON = new Gson();
    private static RemoteDataSource INSTANCE;

    private RemoteDataSource() {
    }

    /**
     * Creates the single instance on first use; the class keeps no per-request state, so all
     * callers share it.
     */
    public static RemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RemoteDataSource();
        }
        return INSTANCE;
    }

    /**
     * Field names match the JSON keys. code is boxed so that a reply without a code can be told
     * apart from code 0.
     */
    private static class Envelope {
        Integer code;
        String message;
        JsonElement data;
    }

    /**
     * A form post with the token header (none when token is null) and the given name/value pairs.
     */
    private static WonderfulOkhttpUtils.RequestBuilder form(String url, String token, String... params) {
        // Every request starts as a post to url with the token header, and the name/value pairs
        // follow in order.
        WonderfulOkhttpUtils.RequestBuilder builder = WonderfulOkhttpUtils.post().url(url).addHeader(TOKEN_HEADER, token);
        // params alternate name and value, so their count must be even; an odd count reads past
        // the end of the array and throws.
        for (int i = 0; i < params.length; i += 2) {
            builder.addParams(params[i], params[i + 1]);
        }
        return builder;
    }

    private static void send(WonderfulOkhttpUtils.RequestBuilder request, Type type, LoadDataCallback callback) {
        // Most calls ignore the reply headers, so this short form leaves keepToken false.
        send(request, type, false, callback);
    }

    /**
     * Sends the request and hands the envelope's data, converted to type (or its message when type
     * is MESSAGE), to the callback. With keepToken the reply's x-auth-token header is stored on the
     * current user before a success is delivered.
     */
    private static void send(WonderfulOkhttpUtils.RequestBuilder request, final Type type, final boolean keepToken,
                             final LoadDataCallback callback) {
        request.build().execute(new StringCallback() {
            // Filled from the reply headers, because onResponse receives only the body; null when
            // the header is absent.
            private String token;

            @Override
            public String parseNetworkResponse(Response response) throws IOException {
                // This method receives the raw response, so the header can still be read here
                // before the body is turned into a string.
                token = response.header(TOKEN_HEADER);
                return super.parseNetworkResponse(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                // Every transport failure is reported as OKHTTP_ERROR with no message, whatever
                // the exception.
                callback.onDataNotAvailable(GlobalConstant.OKHTTP_ERROR, null);
            }

            @Override
            public void onResponse(String body) {
                Envelope envelope;
                try {
                    // Gson returns null for an empty body and throws for malformed JSON; both
                    // cases become JSON_ERROR below.
                    envelope = GSON.fromJson(body, Envelope.class);
                } catch (RuntimeException e) {
                    envelope = null;
                }
                if (envelope == null || envelope.code == null) {
                    callback.onDataNotAvailable(GlobalConstant.JSON_ERROR, null);
                    return;
                }
                // Any non-zero code is a refusal from the server, and its code and message reach
                // the caller unchanged: {"code":1,"message":"wrong code"} gives
                // onDataNotAvailable(1, "wrong code").
                if (envelope.code != 0) {
                    callback.onDataNotAvailable(envelope.code, envelope.message);
                    return;
                }
                Object data;
                try {
                    // MESSAGE is compared by identity and never handed to Gson. For other types
                    // the data element is converted, and a missing data field gives null data. A
                    // shape mismatch, such as an object where List<Order> is expected, throws and
                    // ends as JSON_ERROR.
                    data = type == MESSAGE ? envelope.message : GSON.fromJson(envelope.data, type);
                } catch (RuntimeException e) {
                    callback.onDataNotAvailable(GlobalConstant.JSON_ERROR, null);
                    return;
                }
                // The token is stored only after the reply has proved successful and parsed, so a
                // failed login keeps the previous token.
                if (keepToken) {
                    MyApplication.getApp().getCurrentUser().setToken(token);
                }
                // onDataLoaded receives an Object, and callers cast it to the type passed for that
                // call, so the type argument and the cast must agree.
                callback.onDataLoaded(data);
            }
        });
    }

    @Override
    public void getCode(String userName, LoadDataCallback loadLoadDataCallback) {
        // No token is sent: the code request runs before any session exists.
        send(form(UrlFactory.getCodeUrl(), null, "userName", userName), MESSAGE, loadLoadDataCallback);
    }

    @Override
    public void regist(String username, String code, String password, String divice, LoadDataCallback loadLoadDataCallback) {
        // The field names, including divice, are sent exactly as written. The reply decodes to a
        // User, but no token is stored.
        send(form(UrlFactory.getRegistUrl(), null, "username", username, "code", code, "password", password, "divice", divice),
                User.class, loadLoadDataCallback);
    }

    @Override
    public void login(String token, String username, String password, String device, LoadDataCallback loadLoadDataCallback) {
        // The old token, which may be null, is sent, and keepToken stores the one that comes back.
        send(form(UrlFactory.getCodeLoginUrl(), token, "username", username, "password", password, "device", device),
                User.class, true, loadLoadDataCallback);
    }

    @Override
    public void obtainH5Url(String token, LoadDataCallback loadLoadDataCallback) {
        send(form(UrlFactory.getH5Url(), token), CreditUrl.class, loadLoadDataCallback);
    }

    @Override
    public void uploadPic(String token, String filename, File imageFile, LoadDataCallback loadLoadDataCallback) {
        // The file part is added to the same form; imageFile must be non-null, because its name is
        // read here.
        send(form(UrlFactory.getUploadPicUrl(), token, "filename", filename).addFile("file", imageFile.getName(), imageFile),
                String.class, loadLoadDataCallback);
    }

    @Override
    public void uploadBase64Pic(String token, String base64Data, LoadDataCallback loadLoadDataCallback) {
        // base64Data goes in a plain form field, and the reply data decodes to a String.
        send(form(UrlFactory.getUploadBase64PicUrl(), token, "base64Data", base64Data), String.class, loadLoadDataCallback);
    }

    @Override
    public void face(String token, String imageUrl, LoadDataCallback loadLoadDataCallback) {
        send(form(UrlFactory.getFaceUrl(), token, "imageUrl", imageUrl), MESSAGE, loadLoadDataCallback);
    }

    @Override
    public void identfy(String token, String realName, String identNo, String frontCardImg, String backCardImg, LoadDataCallback loadLoadDataCallback) {
        send(form(UrlFactory.getIdentfyUrl(), token, "realName", realName, "identNo", identNo,
                "frontCardImg", frontCardImg, "backCardImg", backCardImg), MESSAGE, loadLoadDataCallback);
    }

    @Override
    public void obtainCreditStatus(String token, LoadDataCallback loadLoadDataCallback) {
        send(form(UrlFactory.getCreditStatusUrl(), token), CreditStatus.class, loadLoadDataCallback);
    }

    @Override
    public void myInfo(String token, String os, LoadDataCallback loadLoadDataCallback) {
        // Delivers the envelope's message string, not a decoded data object.
        send(form(UrlFactory.getMyInfoUrl(), token, "os", os), MESSAGE, loadLoadDataCallback);
    }

    @Override
    public void bankList(String token, LoadDataCallback loadLoadDataCallback) {
        // The anonymous TypeToken subclass keeps the List<BankName> element type, which a plain
        // List.class would lose to erasure.
        send(form(UrlFactory.getBankListUrl(), token), new TypeToken<List<BankName>>() {}.getType(), loadLoadDataCallback);
    }

    @Override
    public void bank_card(String token, String uid, String cardNo, String bankName, String bankCode, LoadDataCallback loadLoadDataCallback) {
        send(form(UrlFactory.getBank_cardUrl(), token, "uid", uid, "cardNo", cardNo, "bankName", bankName, "bankCode", bankCode),
                MESSAGE, loadLoadDataCallback);
    }

    @Override
    public void borrowInfo(String tokan, LoadDataCallback loadLoadDataCallback) {
        send(form(UrlFactory.getBorrowInfoUrl(), tokan), BorrowDetail.class, loadLoadDataCallback);
    }

    @Override
    public void supply(String token, int amount, int cycle, LoadDataCallback loadLoadDataCallback) {
        // The integer fields are sent as decimal strings: amount 1000 and cycle 7 become "1000"
        // and "7".
        send(form(UrlFactory.getSupplyUrl(), token, "amount", String.valueOf(amount), "cycle", String.valueOf(cycle)),
                String.class, loadLoadDataCallback);
    }

    @Override
    public void borrowDetail(String token, String borrowNo, LoadDataCallback loadLoadDataCallback) {
        send(form(UrlFactory.getBorrowDetailinfoUrl(), token, "borrowNo", borrowNo), BorrowDetail.class, loadLoadDataCallback);
    }

    @Override
    public void info(String token, LoadDataCallback loadLoadDataCallback) {
        send(form(UrlFactory.getInfoUrl(), token), BorrowDetail.class, loadLoadDataCallback);
    }

    @Override
    public void confirm(String token, String borrowNo, String finalMoney, LoadDataCallback loadLoadDataCallback) {
        // finalMoney is passed through as given, and the result is the server's message.
        send(form(UrlFactory.getConfirmUrl(), token, "borrowNo", borrowNo, "finalMoney", finalMoney), MESSAGE, loadLoadDataCallback);
    }

    @Override
    public void renewal(String token, String borrowNo, String renewalday, LoadDataCallback loadLoadDataCallback) {
        send(form(UrlFactory.getRenewalUrl(), token, "borrowNo", borrowNo, "renewalday", renewalday), MESSAGE, loadLoadDataCallback);
    }

    @Override
    public void repay(String token, String borrowNo, LoadDataCallback loadLoadDataCallback) {
        send(form(UrlFactory.getRepayUrl(), token, "borrowNo", borrowNo), MESSAGE, loadLoadDataCallback);
    }

    @Override
    public void all(String token, LoadDataCallback loadLoadDataCallback) {
        // The orders decode as a List<Order>; an empty JSON array gives an empty list.
        send(form(UrlFactory.getAllUrl(), token), new TypeToken<List<Order>>() {}.getType(), loadLoadDataCallback);
    }

    @Override
    public void cancle(String token, String borrowNo, LoadDataCallback loadLoadDataCallback) {
        send(form(UrlFactory.getCancleUrl(), token, "borrowNo", borrowNo), MESSAGE, loadLoadDataCallback);
    }

    @Override
    public void opinion(String token, String opinion, LoadDataCallback loadLoadDataCallback) {
        send(form(UrlFactory.getOpinionUrl(), token, "opinion", opinion), MESSAGE, loadLoadDataCallback);
    }

    @Override
    public void promotion(String token, LoadDataCallback loadLoadDataCallback) {
        send(form(UrlFactory.getPromotionUrl(), token), Share.class, loadLoadDataCallback);
    }

    @Override
    public void bankcard(String token, LoadDataCallback loadLoadDataCallback) {
        send(form(UrlFactory.getBankCardUrl(), token), Bank.class, loadLoadDataCallback);
    }

    @Override
    public void unbind(String token, LoadDataCallback loadLoadDataCallback) {
        send(form(UrlFactory.getUnbindUrl(), token), MESSAGE, loadLoadDataCallback);
    }

    @Override
    public void member(String token, LoadDataCallback loadLoadDataCallback) {
        // The member reply decodes as a User, but unlike login it leaves the stored token alone.
        send(form(UrlFactory.getMemberUrl(), token), User.class, loadLoadDataCallback);
    }

    @Override
    public void uploadContacts(String token, String address, LoadDataCallback loadLoadDataCallback) {
        send(form(UrlFactory.getUploadContactUrl(), token, "address", address), MESSAGE, loadLoadDataCallback);
    }

    @Override
    public void avatar(String token, String avatar, LoadDataCallback loadLoadDataCallback) {
        send(form(UrlFactory.getAvatarUrl(), token, "avatar", avatar), MESSAGE, loadLoadDataCallback);
    }

    @Override
    public void about(String token, LoadDataCallback loadLoadDataCallback) {
        send(form(UrlFactory.getAboutUrl(), token), About.class, loadLoadDataCallback);
    }

    @Override
    public void update(String token, LoadDataCallback loadLoadDataCallback) {
        send(form(UrlFactory.getUpdateUrl(), token), Version.class, loadLoadDataCallback);
    }

    @Override
    public void reset(String mobilePhone, String code, String password, LoadDataCallback loadLoadDataCallback) {
        // Sent without a token, like getCode and regist.
        send(form(UrlFactory.getResetUrl(), null, "mobilePhone", mobilePhone, "code", code, "password", password),
                MESSAGE, loadLoadDataCallback);
    }

    @Override
    public void borrowContent(LoadDataCallback loadLoadDataCallback) {
        // The agreement text is fetched without a token and arrives as a single string.
        send(form(UrlFactory.getBorrowContentUrl(), null), String.class, loadLoadDataCallback);
    }

    @Override
    public void registContent(LoadDataCallback loadLoadDataCallback) {
        send(form(UrlFactory.getRegistContentUrl(), null), String.class, loadLoadDataCallback);
    }

    @Override
    public void message(String token, int cateId, int limit, int page, LoadDataCallback loadLoadDataCallback) {
        // The paging values go out as strings, and the reply data is decoded as a List<Message>.
        send(form(UrlFactory.getMessageUrl(), token, "cateId", String.valueOf(cateId), "limit", String.valueOf(limit),
                "page", String.valueOf(page)), new TypeToken<List<Message>>() {}.getType(), loadLoadDataCallback);
    }

    @Override
    public void withdraw(String token, String amount, LoadDataCallback loadLoadDataCallback) {
        send(form(UrlFactory.getWithDrawUrl(), token, "amount", amount), MESSAGE, loadLoadDataCallback);
    }

    @Override
    public void withdrawHistory(String token, LoadDataCallback loadLoadDataCallback) {
        // Decoded as a List<WithDraw> through the same TypeToken pattern.
        send(form(UrlFactory.getWithDrawHistory(), token), new TypeToken<List<WithDraw>>() {}.getType(), loadLoadDataCallback);
    }
}
