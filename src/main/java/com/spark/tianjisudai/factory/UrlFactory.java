/*
 * Supplies the server endpoint addresses the app calls, one static getter per endpoint, each
 * returning a string literal with no parameters, computation or shared state, so callers may use
 * them in any order. Every literal repeats the full host, so moving to another server means
 * editing each method rather than one constant.
 */
package com.spark.tianjisudai.factory;

/**
 * Holds no fields and is never instantiated by the code here; callers reach every address as
 * UrlFactory.getXxx().
 */
public class UrlFactory {
    public static String getCodeUrl(){//获取验证码
        return "https://api.lendingapp.example/app/uc/mobile/code.do";
    }
    public static String getRegistUrl(){//注册
        return "https://api.lendingapp.example/app/uc/register.do";
    }
    public static String getPasswordLoginUrl(){//密码登录
        return "https://api.lendingapp.example/app/uc/login.do";
    }
    public static String getCodeLoginUrl(){//验证码登录
        return "https://api.lendingapp.example/app/uc/code/login.do";
    }
    /**
     * Like several getters below (real-name, face, promotion, version, withdraw), this path has no
     * .do suffix, so an address can't be formed by appending .do to a shared base.
     */
    public static String getH5Url(){
        return "https://api.lendingapp.example/app/uc/auth/url";
    }
    /**
     * Goes to the upload service path rather than the app/uc path; getUploadBase64PicUrl is a
     * separate upload endpoint, so pick the getter that matches how the image is sent.
     */
    public static String getUploadPicUrl(){
        return "https://api.lendingapp.example/upload/oss/image.do";
    }
    public static String getIdentfyUrl(){
        return "https://api.lendingapp.example/app/uc/auth/realname";
    }
    public static String getCreditStatusUrl(){
        return  "https://api.lendingapp.example/app/uc/auth/list";
    }
    public static String getMyInfoUrl(){
        return "https://api.lendingapp.example/app/uc/auth/member/detail";
    }
    public static String getBankListUrl(){
        return "https://api.lendingapp.example/vendor/payment/bank.do";
    }
    /**
     * Not the same endpoint as getBankCardUrl further down: this one is under the vendor payment
     * path, while that one is a card-detail path under app/uc.
     */
    public static String getBank_cardUrl(){
        return "https://api.lendingapp.example/vendor/payment/auth.do";
    }
    public static String getBorrowInfoUrl(){
        return "https://api.lendingapp.example/app/uc/borrow/member/limit.do";
    }
    public static String getSupplyUrl(){
        return "https://api.lendingapp.example/app/uc/borrow/apply.do";
    }
    /**
     * Differs from getInfoUrl and getAllUrl only by the last path segment, so check which borrow
     * endpoint a screen expects before swapping getters.
     */
    public static String getBorrowDetailinfoUrl(){
        return "https://api.lendingapp.example/app/uc/borrow/detail.do";
    }
    public static String getUploadBase64PicUrl(){
        return "https://api.lendingapp.example/upload/oss/base64";
    }
    public static String getFaceUrl(){
        return "https://api.lendingapp.example/app/uc/auth/face";
    }
    public static String getInfoUrl(){
        return "https://api.lendingapp.example/app/uc/borrow/info.do";
    }
    public static String getConfirmUrl(){
        return "https://api.lendingapp.example/app/uc/borrow/confirm.do";
    }
    public static String getRenewalUrl(){
        return "https://api.lendingapp.example/app/uc/borrow/renewal.do";
    }
    /**
     * This getter and getRenewalCodeUrl both sit under the borrow confirm path, apart from
     * getConfirmUrl, which ends at confirm itself.
     */
    public static String getRepayCodeUrl(){
        return "https://api.lendingapp.example/app/uc/borrow/confirm/repay.do";
    }
    public static String getRenewalCodeUrl(){
        return "https://api.lendingapp.example/app/uc/borrow/confirm/renewal.do";
    }
    public static String getRepayUrl(){
        return "https://api.lendingapp.example/app/uc/borrow/repay.do";
    }
    public static String getAllUrl(){
        return "https://api.lendingapp.example/app/uc/borrow/all.do";
    }
    public static String getCancleUrl(){
        return "https://api.lendingapp.example/app/uc/borrow/cancel.do";
    }
    public static String getOpinionUrl(){
        return "https://api.lendingapp.example/app/content/opinion.do";
    }
    public static String getPromotionUrl(){
        return "https://api.lendingapp.example/app/uc/promotion";
    }
    /**
     * Card detail lives under app/uc, while getUnbindUrl uses an unbind path there rather than a
     * bankcard one.
     */
    public static String getBankCardUrl(){
        return "https://api.lendingapp.example/app/uc/bankcard/detail.do";
    }
    public static String getUnbindUrl(){
        return "https://api.lendingapp.example/app/uc/unbind/card.do";
    }
    public static String getMemberUrl(){
        return "https://api.lendingapp.example/app/uc/member/detail.do";
    }
public static String getUploadContactUrl(){
        return "https://api.lendingapp.example/app/uc/upload/address.do";
        }
        public static String getAvatarUrl(){
        return "https://api.lendingapp.example/app/uc/member/avatar.do";
        }
        public static String getAboutUrl(){
        return  "https://api.lendingapp.example/app/uc/about-us";
        }
        public static String getUpdateUrl(){
        return "https://api.lendingapp.example/app/uc/version";
        }
        public static String getResetUrl(){
        return "https://api.lendingapp.example/app/uc/reset/pwd.do";
        }
        public static String getBorrowContentUrl(){
        return "https://api.lendingapp.example/app/content/borrow.do";
        }
        public static String getRegistContentUrl(){
        return "https://api.lendingapp.example/app/content/register.do";
        }
        public static String getMessageUrl(){
        return "https://api.lendingapp.example/app/content/article.do";
        }
        public static String getWithDrawUrl(){
        return "https://api.lendingapp.example/app/uc/commission/withdraw";
        }
        /**
         * Returns an address despite lacking the Url suffix, and extends the getWithDrawUrl path
         * with a history segment, so both change together if the withdraw path moves.
         */
        public static String getWithDrawHistory(){
        return "https://api.lendingapp.example/app/uc/commission/withdraw/history";
        }
        }
