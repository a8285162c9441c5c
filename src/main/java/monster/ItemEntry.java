/*
 * Pairs a form item with its integer index position.
 */
package monster;

import javax.microedition.lcdui.Item;

final class ItemEntry {
	int index;
	Item item;
	
	ItemEntry(ParamForm form, int index, Item item )
	{
		this.index = index;
		this.item = item;
	}
}
