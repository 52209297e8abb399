/*
 * Pairs the registration View and Presenter. Each presenter request (getCode, regist,
 * registContent) answers through a matching success or fail callback on the view, and the fail
 * callbacks carry an error code and toast message.
 */
package com.spark.tianjisudai.activity.regist;

import com.spark.tianjisudai.base.Contract;
import com.spark.tianjisudai.entity.User;

/**
 * 注册
 */
public interface RegistContract {
	interface View extends Contract.BaseView<Presenter> {
		void getCodeSuccess(String obj);

		void getCodeFail(Integer code, String toastMessage);

		void registSuccess(User obj);
 
		void registFail(Integer code, String toastMessage);

		void registContentFail(Integer code, String toastMessage);

		void registContentSuccess(String obj);
	}

	interface Presenter extends Contract.BasePresenter {
		void getCode(String userName);

		void regist(String username, String code, String password, String divice);

		void registContent();
	}
}
