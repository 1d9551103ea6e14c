/*
 * Declares an empty class that holds no state and defines no methods.
 */
package fr.torrolix.view;

public class GenericTableView {
	
}
