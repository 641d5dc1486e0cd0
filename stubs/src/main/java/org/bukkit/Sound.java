// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit;

public enum Sound {
	BLOCK_CALCITE_BREAK, BLOCK_CROP_BREAK, BLOCK_PISTON_EXTEND, BLOCK_WOOD_BREAK, ENTITY_CHICKEN_EGG,
	ENTITY_ITEM_BREAK, ENTITY_ITEM_PICKUP, ENTITY_SHEEP_SHEAR, ITEM_BOOK_PAGE_TURN, ITEM_BUCKET_FILL,
	ITEM_CROP_PLANT
}
