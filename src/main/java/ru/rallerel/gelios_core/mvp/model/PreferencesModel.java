/*
 * Forwards every settings read and write to a SettingsProxy supplied through init. The single
 * instance holds no settings of its own. Since the proxy is static and stays null until init runs,
 * init must be called before any getter or setter, or those calls throw NullPointerException.
 */
package ru.rallerel.gelios_core.mvp.model;

public class PreferencesModel {
    /**
     * Shared by all callers through the static field. It is set only by init, and a later call
     * replaces it.
     */
    private static SettingsProxy mSettingProxy;

    private static final PreferencesModel ourInstance = new PreferencesModel();

    public static PreferencesModel getInstance() {
        return ourInstance;
    }

    private PreferencesModel() {
    }

    public static void init(SettingsProxy proxy) {
        mSettingProxy=proxy;
    }

    /**
     * Implemented outside this class, and it decides where the values are stored. The setters
     * change the select-all flags for zones and units.
     */
    public interface SettingsProxy {
        void setSelectAllZones(boolean select);

        void setSelectAllUnits(boolean select);

        int getRefreshInterval();

        boolean getAutomaticUpdate();

        int commandHistoryPeriod();

        boolean getSelectAllUnits();

        boolean getSelectAllZones();

        float getTrackPointDeviationSpeed();

        int getTrackStopMin();

        int getTrackStopMax();
    }

    public void setSelectAllZones(boolean select) {
        mSettingProxy.setSelectAllZones(select);
    }

    public void setSelectAllUnits(boolean select) {
        mSettingProxy.setSelectAllUnits(select);
    }

    /**
     * Each getter returns the proxy's value unchanged, without caching or validation.
     */
    public int getRefreshInterval() {
        return mSettingProxy.getRefreshInterval();
    }

    public boolean getAutomaticUpdate() {
        return mSettingProxy.getAutomaticUpdate();
    }

    public int commandHistoryPeriod() {
        return mSettingProxy.commandHistoryPeriod();
    }

    public boolean getSelectAllUnits() {
        return mSettingProxy.getSelectAllUnits();
    }

    public boolean getSelectAllZones() {
        return mSettingProxy.getSelectAllZones();
    }

    public float getTrackPointDeviationSpeed() {
        return mSettingProxy.getTrackPointDeviationSpeed();
    }

    public int getTrackStopMin() {
        return mSettingProxy.getTrackStopMin();
    }

    public int getTrackStopMax() {
        return mSettingProxy.getTrackStopMax();
    }
}
