package com.jaldano.risk;

/**
 * What a risk is: its description, type, a typical case and the means it uses.
 */
public class AVLRiskAppDetail {
    protected String description;
    protected String type;
    protected String caseText;
    protected String means;

    public String getRiskDescription() {
        return description;
    }

    public String getRiskType() {
        return type;
    }

    public String getCase() {
        return caseText;
    }

    public String getMeans() {
        return means;
    }
}
