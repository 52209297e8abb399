/*
 * Forwards the registration screen's requests to the DataSource and passes each result or error
 * code back to the view. Only getCode shows a loading popup; regist and registContent report
 * through their callbacks without one. The constructor stores itself in the view through
 * setPresenter.
 */
package com.spark.tianjisudai.activity.regist;

import com.spark.tianjisudai.data.DataSource;
import com.spark.tianjisudai.entity.User;

public class RegistPresenter implements RegistContract.Presenter {

	private DataSource dataRepository;
	private RegistContract.View view;

	public RegistPresenter(DataSource dataRepository, RegistContract.View view) {
		this.dataRepository = dataRepository;
		this.view = view;
		view.setPresenter(this);
	}

	@Override
	public void start() {

	}

	@Override
	public void getCode(String userName) {
		view.showPopup(null);
		dataRepository.getCode(userName, new DataSource.LoadDataCallback() {
			@Override
			public void onDataLoaded(Object obj) {
				view.disPopup(false);
				view.getCodeSuccess((String) obj);
			}

			@Override
			public void onDataNotAvailable(Integer code, String toastMessage) {
				// On failure the view is told before the popup is dismissed, the reverse of the
				// success path.
				view.getCodeFail(code, toastMessage);
				view.disPopup(false);
			}
		});
	}

	@Override
	public void regist(String username, String code, String password, String divice) {
		dataRepository.regist(username, code, password, divice, new DataSource.LoadDataCallback() {
			@Override
			public void onDataLoaded(Object obj) {
				// The result is cast to User here and to String in getCode and registContent, so
				// the repository must deliver those types or the cast throws.
				view.registSuccess((User) obj);
			}

			@Override
			public void onDataNotAvailable(Integer code, String toastMessage) {
				view.registFail(code, toastMessage);
			}
		});
	}

	@Override
	public void registContent() {
		dataRepository.registContent(new DataSource.LoadDataCallback() {
			@Override
			public void onDataLoaded(Object obj) {
				view.registContentSuccess((String) obj);
			}

			@Override
			public void onDataNotAvailable(Integer code, String toastMessage) {
				view.registContentFail(code, toastMessage);
			}
		});
	}

}
