/*
 * Routes every DataSource call to one of two delegate sources, chosen by the isLocal flag, and
 * passes the arguments and the callback through untouched. Both delegates are fixed when
 * getInstance builds the single shared instance. Each method reads isLocal at call time, so
 * changing the flag would redirect later calls without rebuilding anything. Because isLocal is
 * private and this class only ever assigns it false, every call reaches the remote source. Results
 * and errors never pass back through the repository: the delegate alone decides when, and whether,
 * the callback runs.
 */
package com.spark.tianjisudai.data;

import java.io.File;

public class DataRepository implements DataSource {
    /**
     * Shared instance, created lazily on the first getInstance call and kept afterwards.
     */
    private static DataRepository INSTANCE = null;
    /**
     * Delegate used while isLocal is false; it is final, so it cannot be swapped after
     * construction.
     */
    private final DataSource mRemoteDataSource;
    /**
     * Delegate used only when isLocal is true, which no code in this class ever sets.
     */
    private final DataSource mLocalDataSource;

    // Prevent direct instantiation.
    private DataRepository(DataSource remoteDataSource,
                           DataSource localDataSource) {
        mRemoteDataSource = remoteDataSource;
        mLocalDataSource = localDataSource;
        // Starts in remote mode; this is the only place in the class that assigns the flag.
        isLocal = false;
    }

    /**
     * Builds the repository only on the first call and ignores the arguments of later calls, so
     * the first caller's sources stay in effect. For example, calling it with A,B and then with
     * C,D returns the instance still wired to A and B.
     */
    public static DataRepository getInstance(DataSource remoteDataSource,
                                             DataSource localDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new DataRepository(remoteDataSource, localDataSource);
        }
        return INSTANCE;
    }

    /**
     * Selects the delegate for every forwarding method below; it is read on each call rather than
     * cached.
     */
    private boolean isLocal;


    /**
     * Needs only the user name and no token; the callback goes to the delegate unchanged.
     */
    @Override
    public void getCode(String userName, LoadDataCallback loadLoadDataCallback) {
        if (isLocal) {
            mLocalDataSource.getCode(userName, loadLoadDataCallback);
        } else {
            mRemoteDataSource.getCode(userName, loadLoadDataCallback);
        }
    }


    /**
     * Forwards the four registration strings in order, including the parameter spelled divice.
     */
    @Override
    public void regist(String username, String code, String password, String divice, LoadDataCallback loadLoadDataCallback) {
        if (isLocal) {
            mLocalDataSource.regist(username, code, password, divice, loadLoadDataCallback);
        } else {
            mRemoteDataSource.regist(username, code, password, divice, loadLoadDataCallback);
        }
    }

    /**
     * Argument order must match the DataSource declaration exactly; all four values are Strings,
     * so a swap would still compile but send the wrong values.
     */
    @Override
    public void login(String token, String username, String password, String device, LoadDataCallback loadLoadDataCallback) {
        if (isLocal) {
            mLocalDataSource.login(token, username, password, device, loadLoadDataCallback);
        } else {
            mRemoteDataSource.login(token, username, password, device, loadLoadDataCallback);
        }
    }

    /**
     * Token-only request; the delegate decides what object reaches onDataLoaded.
     */
    @Override
    public void obtainH5Url(String token, LoadDataCallback loadLoadDataCallback) {
        if (isLocal) {
            mLocalDataSource.obtainH5Url(token, loadLoadDataCallback);
        } else {
            mRemoteDataSource.obtainH5Url(token, loadLoadDataCallback);
        }
    }

    /**
     * Passes the File object itself, not its contents, and leaves reading the file to the
     * delegate.
     */
    @Override
    public void uploadPic(String token, String filename, File imageFile, LoadDataCallback loadLoadDataCallback) {
        if (isLocal) {
            mLocalDataSource.uploadPic(token, filename, imageFile, loadLoadDataCallback);
        } else {
            mRemoteDataSource.uploadPic(token, filename, imageFile, loadLoadDataCallback);
        }
    }

    /**
     * The image arrives here as one already-encoded string instead of a File.
     */
    @Override
    public void uploadBase64Pic(String token, String base64Data, LoadDataCallback loadLoadDataCallback) {
        if (isLocal) {
            mLocalDataSource.uploadBase64Pic(token, base64Data, loadLoadDataCallback);
        } else {
            mRemoteDataSource.uploadBase64Pic(token, base64Data, loadLoadDataCallback);
        }
    }

    /**
     * Sends an image URL string rather than image data.
     */
    @Override
    public void face(String token, String imageUrl, LoadDataCallback loadLoadDataCallback) {
        if (isLocal) {
            mLocalDataSource.face(token, imageUrl, loadLoadDataCallback);
        } else {
            mRemoteDataSource.face(token, imageUrl, loadLoadDataCallback);
        }
    }

    /**
     * Five Strings in a fixed order; since they share one type, the compiler cannot catch a swap
     * of the front and back card images.
     */
    @Override
    public void identfy(String token, String realName, String identNo, String frontCardImg, String backCardImg, LoadDataCallback loadLoadDataCallback) {
        if (isLocal) {
            mLocalDataSource.identfy(token, realName, identNo, frontCardImg, backCardImg, loadLoadDataCallback);
        } else {
            mRemoteDataSource.identfy(token, realName, identNo, frontCardImg, backCardImg, loadLoadDataCallback);
        }
    }

    /**
     * On the local path the result is a CreditStatus object; on the remote path the remote source
     * chooses the result type.
     */
    @Override
    public void obtainCreditStatus(String token, LoadDataCallback loadLoadDataCallback) {
        if (isLocal) {
            mLocalDataSource.obtainCreditStatus(token, loadLoadDataCallback);
        } else {
            mRemoteDataSource.obtainCreditStatus(token, loadLoadDataCallback);
        }
    }

    /**
     * The second argument is named body here and os in DataSource; it is passed through by
     * position either way.
     */
    @Override
    public void myInfo(String token, String body, LoadDataCallback loadLoadDataCallback) {
        if (isLocal) {
            mLocalDataSource.myInfo(token, body, loadLoadDataCallback);
        } else {
            mRemoteDataSource.myInfo(token, body, loadLoadDataCallback);
        }
    }

    /**
     * Token-only lookup, forwarded unchanged.
     */
    @Override
    public void bankList(String token, LoadDataCallback loadLoadDataCallback) {
        if (isLocal) {
            mLocalDataSource.bankList(token, loadLoadDataCallback);
        } else {
            mRemoteDataSource.bankList(token, loadLoadDataCallback);
        }
    }

    /**
     * Forwards uid, card number, bank name and bank code in that order after the token.
     */
    @Override
    public void bank_card(String token, String uid, String cardNo, String bankName, String bankCode, LoadDataCallback loadLoadDataCallback) {
        if (isLocal) {
            mLocalDataSource.bank_card(token, uid, cardNo, bankName, bankCode, loadLoadDataCallback);
        } else {
            mRemoteDataSource.bank_card(token, uid, cardNo, bankName, bankCode, loadLoadDataCallback);
        }
    }

    /**
     * Token-only request; the interface calls this parameter tokan, which has no effect on
     * forwarding.
     */
    @Override
    public void borrowInfo(String token, LoadDataCallback loadLoadDataCallback) {
        if (isLocal) {
            mLocalDataSource.borrowInfo(token, loadLoadDataCallback);
        } else {
            mRemoteDataSource.borrowInfo(token, loadLoadDataCallback);
        }
    }

    /**
     * Amount and cycle are ints here, while confirm and withdraw take money as strings; no range
     * check runs before forwarding.
     */
    @Override
    public void supply(String token, int amount, int cycle, LoadDataCallback loadLoadDataCallback) {
        if (isLocal) {
            mLocalDataSource.supply(token, amount, cycle, loadLoadDataCallback);
        } else {
            mRemoteDataSource.supply(token, amount, cycle, loadLoadDataCallback);
        }
    }

    /**
     * Identifies the record by borrowNo; an empty or null value is forwarded as it is.
     */
    @Override
    public void borrowDetail(String token, String borrowNo, LoadDataCallback loadLoadDataCallback) {
        if (isLocal) {
            mLocalDataSource.borrowDetail(token, borrowNo, loadLoadDataCallback);
        } else {
            mRemoteDataSource.borrowDetail(token, borrowNo, loadLoadDataCallback);
        }
    }

    /**
     * Token-only request, forwarded unchanged.
     */
    @Override
    public void info(String token, LoadDataCallback loadLoadDataCallback) {
        if (isLocal) {
            mLocalDataSource.info(token, loadLoadDataCallback);
        } else {
            mRemoteDataSource.info(token, loadLoadDataCallback);
        }
    }

    /**
     * finalMoney is a string, so any number formatting is the caller's job.
     */
    @Override
    public void confirm(String token, String borrowNo, String finalMoney, LoadDataCallback loadLoadDataCallback) {
        if (isLocal) {
            mLocalDataSource.confirm(token, borrowNo, finalMoney, loadLoadDataCallback);
        } else {
            mRemoteDataSource.confirm(token, borrowNo, finalMoney, loadLoadDataCallback);
        }
    }

    /**
     * renewalday is also a string and is neither parsed nor checked here.
     */
    @Override
    public void renewal(String token, String borrowNo, String renewalday, LoadDataCallback loadLoadDataCallback) {
        if (isLocal) {
            mLocalDataSource.renewal(token, borrowNo, renewalday, loadLoadDataCallback);
        } else {
            mRemoteDataSource.renewal(token, borrowNo, renewalday, loadLoadDataCallback);
        }
    }

    /**
     * Same token plus borrowNo shape as borrowDetail and cancle.
     */
    @Override
    public void repay(String token, String borrowNo, LoadDataCallback loadLoadDataCallback) {
        if (isLocal) {
            mLocalDataSource.repay(token, borrowNo, loadLoadDataCallback);
        } else {
            mRemoteDataSource.repay(token, borrowNo, loadLoadDataCallback);
        }
    }

    /**
     * Token-only request, forwarded unchanged.
     */
    @Override
    public void all(String token, LoadDataCallback loadLoadDataCallback) {
        if (isLocal) {
            mLocalDataSource.all(token, loadLoadDataCallback);
        } else {
            mRemoteDataSource.all(token, loadLoadDataCallback);
        }
    }

    /**
     * Takes the same borrowNo argument as repay and borrowDetail.
     */
    @Override
    public void cancle(String token, String borrowNo, LoadDataCallback loadLoadDataCallback) {
        if (isLocal) {
            mLocalDataSource.cancle(token, borrowNo, loadLoadDataCallback);
        } else {
            mRemoteDataSource.cancle(token, borrowNo, loadLoadDataCallback);
        }
    }

    /**
     * Forwards the free text under the token without trimming it or limiting its length.
     */
    @Override
    public void opinion(String token, String opinion, LoadDataCallback loadLoadDataCallback) {
        if (isLocal) {
            mLocalDataSource.opinion(token, opinion, loadLoadDataCallback);
        } else {
            mRemoteDataSource.opinion(token, opinion, loadLoadDataCallback);
        }
    }

    /**
     * Token-only request, forwarded unchanged.
     */
    @Override
    public void promotion(String token, LoadDataCallback loadLoadDataCallback) {
        if (isLocal) {
            mLocalDataSource.promotion(token, loadLoadDataCallback);
        } else {
            mRemoteDataSource.promotion(token, loadLoadDataCallback);
        }
    }

    /**
     * Token-only request; this is distinct from bank_card, which takes card details.
     */
    @Override
    public void bankcard(String token, LoadDataCallback loadLoadDataCallback) {
        if (isLocal) {
            mLocalDataSource.bankcard(token, loadLoadDataCallback);
        } else {
            mRemoteDataSource.bankcard(token, loadLoadDataCallback);
        }
    }

    /**
     * Takes no card identifier, only the token.
     */
    @Override
    public void unbind(String token, LoadDataCallback loadLoadDataCallback) {
        if (isLocal) {
            mLocalDataSource.unbind(token, loadLoadDataCallback);
        } else {
            mRemoteDataSource.unbind(token, loadLoadDataCallback);
        }
    }

    /**
     * Token-only request, forwarded unchanged.
     */
    @Override
    public void member(String token, LoadDataCallback loadLoadDataCallback) {
        if (isLocal) {
            mLocalDataSource.member(token, loadLoadDataCallback);
        } else {
            mRemoteDataSource.member(token, loadLoadDataCallback);
        }
    }

    /**
     * The address string is passed whole; building it is the caller's job.
     */
    @Override
    public void uploadContacts(String token, String address, LoadDataCallback loadLoadDataCallback) {
        if (isLocal) {
            mLocalDataSource.uploadContacts(token, address, loadLoadDataCallback);
        } else {
            mRemoteDataSource.uploadContacts(token, address, loadLoadDataCallback);
        }
    }

    /**
     * Takes the avatar as a string, whereas uploadPic takes a File.
     */
    @Override
    public void avatar(String token, String avatar, LoadDataCallback loadLoadDataCallback) {
        if (isLocal) {
            mLocalDataSource.avatar(token, avatar, loadLoadDataCallback);
        } else {
            mRemoteDataSource.avatar(token, avatar, loadLoadDataCallback);
        }
    }

    /**
     * Token-only request, forwarded unchanged.
     */
    @Override
    public void about(String token, LoadDataCallback loadLoadDataCallback) {
        if (isLocal) {
            mLocalDataSource.about(token, loadLoadDataCallback);
        } else {
            mRemoteDataSource.about(token, loadLoadDataCallback);
        }
    }

    /**
     * Token-only request, forwarded unchanged.
     */
    @Override
    public void update(String token, LoadDataCallback loadLoadDataCallback) {
        if (isLocal) {
            mLocalDataSource.update(token, loadLoadDataCallback);
        } else {
            mRemoteDataSource.update(token, loadLoadDataCallback);
        }
    }

    /**
     * Like getCode, it needs no token; it takes the phone, the code and the new password in that
     * order.
     */
    @Override
    public void reset(String mobilePhone, String code, String password, LoadDataCallback loadLoadDataCallback) {
        if (isLocal) {
            mLocalDataSource.reset(mobilePhone, code, password, loadLoadDataCallback);
        } else {
            mRemoteDataSource.reset(mobilePhone, code, password, loadLoadDataCallback);
        }
    }

    /**
     * Takes only the callback, so it cannot depend on a logged-in user.
     */
    @Override
    public void borrowContent(LoadDataCallback loadLoadDataCallback) {
        if (isLocal) {
            mLocalDataSource.borrowContent(loadLoadDataCallback);
        } else {
            mRemoteDataSource.borrowContent(loadLoadDataCallback);
        }
    }

    /**
     * Takes only the callback, like borrowContent.
     */
    @Override
    public void registContent(LoadDataCallback loadLoadDataCallback) {
        if (isLocal) {
            mLocalDataSource.registContent(loadLoadDataCallback);
        } else {
            mRemoteDataSource.registContent(loadLoadDataCallback);
        }
    }

    /**
     * cateId, limit and page are forwarded as given, with no check for zero or negative values.
     */
    @Override
    public void message(String token, int cateId, int limit, int page, LoadDataCallback loadLoadDataCallback) {
        if (isLocal) {
            mLocalDataSource.message(token, cateId, limit, page, loadLoadDataCallback);
        } else {
            mRemoteDataSource.message(token, cateId, limit, page, loadLoadDataCallback);
        }
    }

    /**
     * amount is a string here, whereas supply takes an int amount.
     */
    @Override
    public void withdraw(String token, String amount, LoadDataCallback loadLoadDataCallback) {
        if (isLocal) {
            mLocalDataSource.withdraw(token, amount, loadLoadDataCallback);
        } else {
            mRemoteDataSource.withdraw(token, amount, loadLoadDataCallback);
        }
    }

    /**
     * Token-only request; like every method here it returns void, so results arrive only through
     * the callback.
     */
    @Override
    public void withdrawHistory(String token, LoadDataCallback loadLoadDataCallback) {
        if (isLocal) {
            mLocalDataSource.withdrawHistory(token, loadLoadDataCallback);
        } else {
            mRemoteDataSource.withdrawHistory(token, loadLoadDataCallback);
        }
    }

}
