package com.quadefen.helper.loyaltyCardPackage;

/**
 * A card row as read from the database. LoyaltyCardList turns each one into a LoyaltyCardItem.
 */
public class LoyaltyCardItemSimplified {

    private int id;
    private String nameCard;
    private String code;
    private int points;


    public LoyaltyCardItemSimplified(int id, String nameCard, String code, int points) {
        this.id = id;
        this.nameCard = nameCard;
        this.code = code;
        this.points = points;
    }


    public String getCode() {
        return code;
    }

    public int getId() {
        return id;
    }

    public String getNameCard() {
        return nameCard;
    }

    public int getPoints() {
        return points;
    }




}
