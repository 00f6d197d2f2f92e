/*
 * Carries a snapshot of several device readings as text, plus three charging flags, with no logic
 * beyond getters and setters. Every text field starts as the shared Unsupported marker, so a
 * reader can tell a value that was never set from one a setter has filled in. The flags start
 * false.
 */
package cn.wandersnail.tws.bean;

public class StateBean {
    /**
     * Marker held by any text field that no setter has replaced. Callers can compare against this
     * constant instead of repeating the literal.
     */
    public static final String Unsupported="Unsupported";
    /**
     * Three level readings, one for each side and one for the store, kept as free text; a setter
     * may store any string, including null.
     */
    private String powerLeftEear = Unsupported;
    private String powerRightEear =Unsupported;
    private String powerStore = Unsupported;
    /**
     * Charging flags are kept apart from the matching level strings. Setting a level leaves its
     * flag untouched, and setting a flag leaves its level untouched.
     */
    private boolean powerLeftEear_isCharging=false;
    private boolean powerRightEear_isCharging=false;
    private boolean powerStore_isCharging=false;
    /**
     * The remaining feature states each stay Unsupported until their setter runs.
     */
    private String noise = Unsupported;
    private String VFspace = Unsupported;
    private String wear = Unsupported;
    private String game = Unsupported;
    private String popup = Unsupported;

    public boolean isPowerLeftEear_isCharging() {
        return powerLeftEear_isCharging;
    }

    public void setPowerLeftEear_isCharging(boolean powerLeftEear_isCharging) {
        this.powerLeftEear_isCharging = powerLeftEear_isCharging;
    }

    public boolean isPowerRightEear_isCharging() {
        return powerRightEear_isCharging;
    }

    public void setPowerRightEear_isCharging(boolean powerRightEear_isCharging) {
        this.powerRightEear_isCharging = powerRightEear_isCharging;
    }

    public boolean isPowerStore_isCharging() {
        return powerStore_isCharging;
    }

    public void setPowerStore_isCharging(boolean powerStore_isCharging) {
        this.powerStore_isCharging = powerStore_isCharging;
    }

    public String getPowerLeftEear() {
        return powerLeftEear;
    }

    public void setPowerLeftEear(String powerLeftEear) {
        this.powerLeftEear = powerLeftEear;
    }

    public String getPowerRightEear() {
        return powerRightEear;
    }

    public void setPowerRightEear(String powerRightEear) {
        this.powerRightEear = powerRightEear;
    }

    public String getPowerStore() {
        return powerStore;
    }

    public void setPowerStore(String powerStore) {
        this.powerStore = powerStore;
    }

    public String getNoise() {
        return noise;
    }

    public void setNoise(String noise) {
        this.noise = noise;
    }

    public String getVFspace() {
        return VFspace;
    }

    public void setVFspace(String VFspace) {
        this.VFspace = VFspace;
    }

    public String getWear() {
        return wear;
    }

    public void setWear(String wear) {
        this.wear = wear;
    }

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public String getPopup() {
        return popup;
    }

    public void setPopup(String popup) {
        this.popup = popup;
    }
}
