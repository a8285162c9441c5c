package monster;

import javax.microedition.lcdui.Item;

final class ItemEntry {
	int index;
	Item item;
	
	ItemEntry(ParamForm p, int i, Item im )
	{
		index = i;
		item = im;
	}
}
