/*
 * Serializable line item holding an id, menu item text, cost, quantity, numeric item id and hyphen
 * flag. isTreat is set apart from the constructor.
 */
package com.app.inreswait.admin.orders.orderlist.view;

import java.io.Serializable;

public class RefinedOrderItems implements Serializable{
    public String _id,menuItem ;
    public double cost;
    public int quantity;
    public int itemId;
    public boolean sethyphen;


    public RefinedOrderItems(String _id,String menuItem ,double cost, int quantity,int itemId,boolean sethyphen){
        this._id=_id;
        this.menuItem=menuItem;
        this.quantity=quantity;
        this.itemId=itemId;
        this.cost=cost;
        this.sethyphen=sethyphen;
    }

    /**
     * Not set by the constructor, so it stays 0 until setIsTreat is called.
     */
    public int isTreat;
    public void setIsTreat(int istreat){
        this.isTreat = istreat;
    }
    public int isTreat(){
        return this.isTreat;
    }

}
