/*
 * Presenter for the repayment screen. It forwards info, repay and renewal requests to the
 * DataSource and sends each callback to the matching success or fail method on the View. The
 * constructor registers itself with the view through setPresenter, so the view gets its presenter
 * without keeping the constructor's result. info and repay show a loading popup that both
 * callbacks dismiss before they report.
 */
package com.spark.tianjisudai.activity.payback;

import com.spark.tianjisudai.data.DataSource;
import com.spark.tianjisudai.entity.BorrowDetail;

public class PayBackPresenter implements PayBackContract.Presenter{

	private final DataSource dataRepository;
	private final PayBackContract.View view;
	
	public PayBackPresenter(DataSource dataRepository, PayBackContract.View view) {
		this.dataRepository = dataRepository;
		this.view = view;
		view.setPresenter(this);
	}
	
	@Override
	public void start() {
	}

	@Override
	public void info(String token) {
		view.showPopup(null);
		// The loaded object is cast to BorrowDetail, so any other result type throws
		// ClassCastException here.
		dataRepository.info(token, new DataSource.LoadDataCallback() {
			@Override
			public void onDataLoaded(Object obj) {
				view.disPopup(false);
				view.infoSuccess((BorrowDetail) obj);
			}

			@Override
			public void onDataNotAvailable(Integer code, String toastMessage) {
				view.disPopup(false);
				view.infoFail(code, toastMessage);
			}
		});
	}

	@Override
	public void repay(String token, String borrowNo) {
		view.showPopup(null);
		dataRepository.repay(token, borrowNo, new DataSource.LoadDataCallback() {
			@Override
			public void onDataLoaded(Object obj) {
				view.disPopup(false);
				view.repaySuccess((String) obj);
			}

			@Override
			public void onDataNotAvailable(Integer code, String toastMessage) {
				view.disPopup(false);
				view.repayFail(code, toastMessage);
			}
		});
		
	}

	@Override
	public void renewal(String token, String borrowNo, String renewalday) {
		// Unlike info and repay, this request shows and dismisses no loading popup, and a
		// successful result is cast to String.
		dataRepository.renewal(token, borrowNo, renewalday, new DataSource.LoadDataCallback() {
			@Override
			public void onDataLoaded(Object obj) {
				view.renewalSuccess((String) obj);
			}

			@Override
			public void onDataNotAvailable(Integer code, String toastMessage) {
				view.renewalFail(code, toastMessage);
			}
		});
	}

}
