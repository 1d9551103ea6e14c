package com.at;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One product's fields, stored by key and serialized with an index by toString(int).
 */
public class ATProductElement extends HashMap<String, String>{
	
	
	// xt_addProductForCommand helper	
	/* productName  1-Single_product cart=product1   2-Products_in_the_basket cart=product1|product2|product3 
	 * quantity  	1-Single_product cart=qte   2-Products_in_the_basket cart=qte1|qte2|qte3
	 * mt 			1-Single_product cart=mt   2-Products_in_the_basket cart=mt1|mt2|mt3  mt=amount including taxes
	 * mtht 		1-Single_product cart=mtht   2-Products_in_the_basket cart=mtht1|mtht2|mtht3 mtht=amount without taxes
	 */
	public void addProduct(String tagProduct){
		put(ATParams.KEY.PDT, tagProduct);
	}
	// quantity mt mtht
	public void addProductQuantityForProduct(String quantity, String priceWithTaxes, String priceWithoutTaxe){
		// A comma decimal separator becomes a dot, e.g. "12,50" becomes "12.50". A null argument
		// throws a NullPointerException before anything is stored.
		quantity = quantity.replace(',', '.');
		priceWithTaxes = priceWithTaxes.replace(',', '.');
		priceWithoutTaxe = priceWithoutTaxe.replace(',', '.');
		put(ATParams.KEY.QTE, quantity);
		put(ATParams.KEY.MT, priceWithTaxes);
		put(ATParams.KEY.MTHT, priceWithoutTaxe);
	}
	// dsc, dscht : discount amounts
	// discountCode : discount code used
	public void setDiscountForProduct(String dsc, String dscht, String discountCode){
		setDiscountWithTaxes(dsc, dscht);
		put(ATParams.KEY.PCODE, discountCode);
	}
	public void setDiscountWithTaxes(String dsc, String dscht){
		// Same comma-to-dot rule as for quantities. Both values must be non-null.
		dsc = dsc.replace(',', '.');
		dscht = dscht.replace(',', '.');
		put(ATParams.KEY.DSC, dsc);
		put(ATParams.KEY.DSCHT, dscht);
	}
	/*
	 * 
	 * xt_addProductForCommand helper
	 */
	public void xt_addProductForCommand(String productName, String quantity, String price,String priceTaxes, 
			String dsc, String dscc, String discountCode){

		addProduct(productName);							// product name
		// The arguments are swapped relative to the parameter names: priceTaxes is stored as MT
		// and price as MTHT.
		addProductQuantityForProduct(quantity, priceTaxes , price);				//Can only be like quantity=qte1|qte2|qte3
		// Also swapped: dscc is stored as DSC and dsc as DSCHT.
		setDiscountForProduct(dscc, dsc, discountCode);
			
	}
	
	/**
	 * 
	 * @param offset index appended to each key
	 * @return the non-empty entries as URL parameters
	 */
	public  String toString(int offset){

		StringBuffer sb = new StringBuffer();
		for (Iterator<Entry<String, String>> it = entrySet().iterator(); it.hasNext();) {
			Entry<String, String> entry = it.next();
			String key = entry.getKey(), val = entry.getValue();
			// Null and empty values are omitted, so an unset field sends no key at all.
			if (val == null || val.length() <= 0) {
				continue;
			}
			// The offset is appended to the key, e.g. key "k" with offset 2 and value "3" gives
			// "&k2=3". The value is encoded with URLEncoder's single-argument form, which uses the
			// platform default charset.
			sb.append("&").append(key).append(offset).append("=").append(URLEncoder.encode(val));
		}

		return sb.toString();

	}
}
