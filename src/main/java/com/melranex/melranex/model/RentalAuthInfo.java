/*
 * Serializable container grouping three auth records, each null until set and passed through the
 * getters and setters unchanged.
 */
package com.melranex.melranex.model;

import java.io.Serializable;

public class RentalAuthInfo implements Serializable {
    /**
     * Getters return the stored object itself, so a change made through one holder is visible to
     * every other holder of it.
     */
    private TruenameAuth truenameauth;
    private LicenseAuth licenseauth;
    private DepositAuth depositauth;

    public TruenameAuth getTruenameauth() {
        return truenameauth;
    }

    public void setTruenameauth(TruenameAuth truenameauth) {
        this.truenameauth = truenameauth;
    }

    public LicenseAuth getLicenseauth() {
        return licenseauth;
    }

    public void setLicenseauth(LicenseAuth licenseauth) {
        this.licenseauth = licenseauth;
    }

    public DepositAuth getDepositauth() {
        return depositauth;
    }

    public void setDepositauth(DepositAuth depositauth) {
        this.depositauth = depositauth;
    }
}
