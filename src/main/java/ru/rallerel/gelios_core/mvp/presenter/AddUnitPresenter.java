/*
 * Declares the presenter call that starts adding a unit from four text values.
 */
package ru.rallerel.gelios_core.mvp.presenter;

public interface AddUnitPresenter extends Presenter{

    void onAddUnit(String incomeString, String unitName,String phone, String device);
}
