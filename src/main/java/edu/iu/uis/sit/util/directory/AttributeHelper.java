package edu.iu.uis.sit.util.directory;

import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

/**
 * A utility class to reust search for any attribute that may be of the style
 * attribute;range=000-454
 *
 */
public class AttributeHelper{

	private AttributeHelper() {
	}

	/**
	 * A helper method to help retrieve attribues that may be over a threashold set by Active Directory
	 * @param attributes The entire list of attributes that are associated with the user
	 * @param attributeName The name of the attribute
	 * @param ctx The DirContext to use to re fetch the user if necessary
	 * @return A list of the values of that attribute
	 * @throws NamingException
	 */
	public static List retrievePotentiallyRangedAttribute(Attributes attributes, String attributeName, DirContext ctx) throws NamingException {
		int rangeLow = 0;
		int rangeHigh = 999;
		boolean done = false;
		boolean shouldReFetch = false;
		List retrievedAttributesList = new ArrayList();
		Attribute attributeToReturn = attributes.get(attributeName);
		Attributes reFetchedAttributes;
		String[] attributesToFetch;
		String value;
		
		//SOOO annoying...check the attributesToReturn; if it is null or empty to start with, lets attempt to re-fetch the attribute
		if(attributeToReturn == null || attributeToReturn.size() == 0){
			while(!done){
				if(shouldReFetch){
					attributesToFetch = new String[1];
					attributesToFetch[0] = attributeName + ";range=" + rangeLow + "-" + rangeHigh;
					reFetchedAttributes = ctx.getAttributes((String)attributes.get("distinguishedname").get(), attributesToFetch);
				}else{
					//Start by just using what was already returned
					reFetchedAttributes = attributes;
					shouldReFetch = true;
				}
				
				if(reFetchedAttributes != null){
					attributeToReturn = reFetchedAttributes.get(attributeName + ";range=" + rangeLow + "-" + rangeHigh);
					if(attributeToReturn == null){
						attributeToReturn = reFetchedAttributes.get(attributeName + ";range=" + rangeLow + "-*");
						
						//if after that, the result is still null, then we are done anyway
						if(attributeToReturn != null){
							done = true;
						}
					}
					
					if(attributeToReturn != null && attributeToReturn.size() != 0){
						NamingEnumeration attributeEnumeration = attributeToReturn.getAll();
						
						//go through the attributes and add them to an array
						while(attributeToReturn != null && attributeEnumeration.hasMore()){
							value = (String) attributeEnumeration.next();
							retrievedAttributesList.add(value);
						}
						
						//Adjust the ranges
						rangeLow += 1000;
						rangeHigh += 1000;
					}else{
						//if there was no associated groups, just return the list
						return retrievedAttributesList;
					}
				}
			}
		}else{
			NamingEnumeration attributeEnumeration = attributeToReturn.getAll();
			
			//go through the attributes and add them to an array
			while(attributeToReturn != null && attributeEnumeration.hasMore()){
				value = (String) attributeEnumeration.next();
				retrievedAttributesList.add(value);
			}
		}
		
		return retrievedAttributesList;
	}
}
