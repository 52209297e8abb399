/*
 * Groups the base presenter and view interfaces that screens build on; a view receives its
 * presenter through setPresenter.
 */
package com.spark.tianjisudai.base;

public interface Contract {
    /**
     * 基presenter
     */
    interface BasePresenter {
        void start();
    }

    /**
     * 基view
     */
    interface BaseView<T> {
        void setPresenter(T presenter);

        void showPopup(String msg);

        void disPopup(boolean state);

    }
}
