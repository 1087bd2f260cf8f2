/*
 * An ItemContainer subclass holding an items Vector, set to a fresh empty Vector by the public
 * constructor, plus two flags.
 */
package uc.uibase;

import java.util.Vector;

public class ItemGroup extends ItemContainer {
   /**
    * items of this group.
    */
   private Vector items;

   public ItemGroup(){
      this(new Vector());
      
   }
   
   private ItemGroup(Vector items){
      this.items = items;
   }

   private boolean enabled2 = true;
   private boolean dirty = false;
}
