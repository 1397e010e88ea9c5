package com.quadefen.helper.loyaltyCardPackage;

/**
 * A card row as read from the database. LoyaltyCardList turns each one into a LoyaltyCardItem, and
 * quantity becomes points.
 */
public class LoyaltyCardItemSimplified {

    private int id;
    private String nameCard;
    private String code;
    private int points;


    public LoyaltyCardItemSimplified(int itemId, String nameCard, String code, int quantity) {
        this.id = itemId;
        this.nameCard = nameCard;
        this.code = code;
        this.points = quantity;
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
