/*
 * A plain holder of the viewer's point figures, each kept as a string exactly as set; it does no
 * parsing or checks, so non-numeric or null values pass through.
 */
package com.ralsavio.iteltv.models;

/**
 * The viewer's points as the server reports them; totalPoints is the sum of the other three.
 */
public class UserBalanceModel {
    private String pointId;
    private String point;
    private String referralPoints;
    private String totalPoints;
    private String topupPoints;

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getReferralPoints() {
        return referralPoints;
    }

    public void setReferralPoints(String referralPoints) {
        this.referralPoints = referralPoints;
    }

    public String getTotalPoints() {
        return totalPoints;
    }

    /**
     * The total is stored as given, not computed from point, referral and top-up points, so
     * callers must keep it consistent when they set the parts.
     */
    public void setTotalPoints(String totalPoints) {
        this.totalPoints = totalPoints;
    }

    public String getTopupPoints() {
        return topupPoints;
    }

    public void setTopupPoints(String topupPoints) {
        this.topupPoints = topupPoints;
    }
}
