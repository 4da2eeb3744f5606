/*
 * Builds the localized text shown for game items, with three static label tables read from the
 * app's string resources when the class first loads. getRichTextDesc opens with a quality color
 * tag and the item name, then appends a body chosen by the item's type code. Equipment text adds a
 * strengthen label from getStrengInfo and attribute lines that use ATT_DESC, indexed by attribute
 * code. Inline "@{#...}" markers switch the color of the text that follows, so each block sets its
 * own color before writing. GameApp.Instance() must be able to serve strings by the time this
 * class is first touched, because all three arrays are filled during class initialization.
 */
package com.tools;

import com.game.app.GameApp;
import com.game.app.R;

import data.item.EquipItem;
import data.item.ItemBase;

public class ItemTools {
  /**
   * Fifteen tier labels, indexed by getStrengInfo from the tens part of a strengthen level, so
   * levels 1 to 150 map to indexes 0 to 14.
   */
  public static final String STRENGTH[] = new String[] {
    GameApp.Instance().getXmlString(R.string.wxol_item_strengthen_level_1_text),
    GameApp.Instance().getXmlString(R.string.wxol_item_strengthen_level_2_text),
    GameApp.Instance().getXmlString(R.string.wxol_item_strengthen_level_3_text),
    GameApp.Instance().getXmlString(R.string.wxol_item_strengthen_level_4_text),
    GameApp.Instance().getXmlString(R.string.wxol_item_strengthen_level_5_text),
    GameApp.Instance().getXmlString(R.string.wxol_item_strengthen_level_6_text),
    GameApp.Instance().getXmlString(R.string.wxol_item_strengthen_level_7_text),
    GameApp.Instance().getXmlString(R.string.wxol_item_strengthen_level_8_text),
    GameApp.Instance().getXmlString(R.string.wxol_item_strengthen_level_9_text),
    GameApp.Instance().getXmlString(R.string.wxol_item_strengthen_level_10_text),
    GameApp.Instance().getXmlString(R.string.wxol_item_strengthen_level_11_text),
    GameApp.Instance().getXmlString(R.string.wxol_item_strengthen_level_12_text),
    GameApp.Instance().getXmlString(R.string.wxol_item_strengthen_level_13_text),
    GameApp.Instance().getXmlString(R.string.wxol_item_strengthen_level_14_text),
    GameApp.Instance().getXmlString(R.string.wxol_item_strengthen_level_15_text)
  };
  /**
   * Eighteen attribute labels indexed directly by attribute code, so only codes 0 to 17 resolve to
   * a label.
   */
  public static final String ATT_DESC[] = new String[] {
    GameApp.Instance().getXmlString(R.string.wxol_item_attribute_level_1_text),
    GameApp.Instance().getXmlString(R.string.wxol_item_attribute_level_2_text),
    GameApp.Instance().getXmlString(R.string.wxol_item_attribute_level_3_text),
    GameApp.Instance().getXmlString(R.string.wxol_item_attribute_level_4_text),
    GameApp.Instance().getXmlString(R.string.wxol_item_attribute_level_5_text),
    GameApp.Instance().getXmlString(R.string.wxol_item_attribute_level_6_text),
    GameApp.Instance().getXmlString(R.string.wxol_item_attribute_level_7_text),
    GameApp.Instance().getXmlString(R.string.wxol_item_attribute_level_8_text),
    GameApp.Instance().getXmlString(R.string.wxol_item_attribute_level_9_text),
    GameApp.Instance().getXmlString(R.string.wxol_item_attribute_level_10_text),
    GameApp.Instance().getXmlString(R.string.wxol_item_attribute_level_11_text),
    GameApp.Instance().getXmlString(R.string.wxol_item_attribute_level_12_text),
    GameApp.Instance().getXmlString(R.string.wxol_item_attribute_level_13_text),
    GameApp.Instance().getXmlString(R.string.wxol_item_attribute_level_14_text),
    GameApp.Instance().getXmlString(R.string.wxol_item_attribute_level_15_text),
    GameApp.Instance().getXmlString(R.string.wxol_item_attribute_level_16_text),
    GameApp.Instance().getXmlString(R.string.wxol_item_attribute_level_17_text),
    GameApp.Instance().getXmlString(R.string.wxol_item_attribute_level_18_text)
  };
  
  /**
   * Nine currency and resource labels, not read by either method in this class.
   */
  public static final String CURRENCY[] = new String[] {
    GameApp.Instance().getXmlString(R.string.wxol_game_money_text),
    GameApp.Instance().getXmlString(R.string.wxol_real_money_text),
    GameApp.Instance().getXmlString(R.string.wxol_credit_text),
    GameApp.Instance().getXmlString(R.string.wxol_experience_text),
    GameApp.Instance().getXmlString(R.string.wxol_name_func_6_text),
    GameApp.Instance().getXmlString(R.string.wxol_jingjie_text),
    GameApp.Instance().getXmlString(R.string.wxol_lingshi_text),
    GameApp.Instance().getXmlString(R.string.wxol_vigour_text),
    GameApp.Instance().getXmlString(R.string.wxol_wdcj_text)
    
  };

  /**
   * Splits the strengthen level into a tier and a step from 1 to 10, so a multiple of ten stays in
   * the lower tier; the level must be at least 1 for the index to stay in range.
   */
  public static String getStrengInfo(EquipItem equip){//强化信息
		int index = equip.getStrengthenLevel()/10;
		int level = equip.getStrengthenLevel()%10;
		// A zero remainder means the last step of the previous tier: level 20 gives index 2, level
		// 0, which becomes index 1, level 10.
		if(level == 0){
			index -= 1;
			level = 10;
		}
		// Result is tier label, then step number, then the wxol_forge_12_text suffix; level 23
		// gives STRENGTH[2] followed by "3" and the suffix.
		return new StringBuilder(String.valueOf(STRENGTH[index])).append(level).append(GameApp.Instance().getXmlString(R.string.wxol_forge_12_text)).toString();
	}
  
  /**
   * Returns one colored rich-text string for any item; the getter used depends on the type code,
   * and that getter must not return null for types 2, 4, 1, 256, 32 and 64.
   */
  public static String getRichTextDesc(ItemBase itembase) {
  	StringBuilder sb = new StringBuilder();
    	// The quality value is used directly as an index into ItemBase.COLOR_STR.
    	sb.append("@{#").append(ItemBase.COLOR_STR[itembase.getQuality()]).append("}");
    	sb.append(itembase.getItemName());
    	
    	// Any type code not listed below leaves only the colored name.
    	switch(itembase.getItemType()) {
    		case 2:
    	  	  	
	    	  	sb.append(" [").append(getStrengInfo(itembase.getEquipItem())).append("]");
	    	  sb.append("\n@{#FFFFFFFF}");
	    	  byte[] atts =itembase.getEquipItem().getBase_attributes();
	    	  int[] attsVal=itembase.getEquipItem().getBase_attribute_values();
	    	  // Base attribute codes and values are parallel arrays read with the same index, so
	    	  // the values array must be at least as long as the codes array.
	    	  for(int i=0;i<atts.length;i++){
	    	   sb.append(ATT_DESC[atts[i]]).append("+").append(attsVal[i]).append("\n");
	    	  }
	    	  
	    	  // Expanded attributes are optional; when absent, the extra colored block is skipped
	    	  // entirely.
	    	  if(itembase.getEquipItem().getExpand_attributes() !=null){
	    		  sb.append("@{#FFFF00FF}");
		    	  atts =itembase.getEquipItem().getExpand_attributes();
		    	  attsVal=itembase.getEquipItem().getExpand_attribute_values();
		    	  for( int i=0;i<atts.length;i++){
		    	   sb.append(ATT_DESC[atts[i]]).append( "+" ).append(attsVal[i]).append("\n");
		    	  }
	    	  }
	    	  sb.append("@{#FF00FFFF}"+GameApp.Instance().getXmlString(R.string.wxol_item_desc_1_text)+":");//装备要求
	    	  // DressProf is a bit mask in which each of the low five bits adds one profession
	    	  // label, so several labels can appear back to back.
	    	  if((itembase.getEquipItem().getDressProf()&1)!=0){
	    	    	sb.append(GameApp.Instance().getXmlString(R.string.wxol_item_desc_2_text));
	    	    }
	    	    if((itembase.getEquipItem().getDressProf()&2)!=0){
	    	    	sb.append(GameApp.Instance().getXmlString(R.string.wxol_item_desc_3_text));
	    	    }
	    	    if((itembase.getEquipItem().getDressProf()&4)!=0){
	    	    	sb.append(GameApp.Instance().getXmlString(R.string.wxol_item_desc_4_text));
	    	    }
	    	    if((itembase.getEquipItem().getDressProf()&8)!=0){
	    	    	sb.append(GameApp.Instance().getXmlString(R.string.wxol_item_desc_5_text));
	    	    }
	    	    if((itembase.getEquipItem().getDressProf()&16)!=0){
	    	    	sb.append(GameApp.Instance().getXmlString(R.string.wxol_item_desc_6_text));
	    	    }
	    	    // The level requirement reuses the same suffix string as the strengthen label.
	    	    sb.append("\n@{#FF00FFFF}"
	    	    +GameApp.Instance().getXmlString(R.string.wxol_item_desc_7_text)
	    	    +":").append(itembase.getEquipItem().getDressLevel()).append(GameApp.Instance().getXmlString(R.string.wxol_forge_12_text));
	    	  break;
    	  
	    		// Compose items list their ingredients as "name count/need", one per entry, all on
	    		// one line.
	    		case 4:
		    	  
		    	    sb.append("\n@{#FFFFFFFF}"); 
		    	    sb.append(itembase.getComposeItem().getDesc());
		    	    sb.append("\n@{#FF00FFFF}"+GameApp.Instance().getXmlString(R.string.wxol_item_desc_8_text)+":");
		    	    sb.append("\n");
		    	    ItemBase [] items = itembase.getComposeItem().getItems();
		    	  
		    	    byte [] nd= itembase.getComposeItem().getNeedCounts();
		    	    for(int i =0;i<items.length;i++){
		    	    	// An ingredient whose held count reaches the needed count gets a different
		    	    	// color; with count 3 and need 2 this branch writes "name 3/2".
		    	    	if(items[i].getItemCount()>=nd[i]){
		    		    	sb.append("@{#FF00FF00}"); 
		    		    	
		    		    	sb.append(items[i].getItemName()).append(' ').append(items[i].getItemCount()).append('/').append(nd[i]);
		    	    	}else{
		    	    		sb.append("@{#FFFFFFFF}"); 
		    	    		sb.append(items[i].getItemName()).append(' ').append(items[i].getItemCount()).append('/').append(nd[i]);
		    		  }
		    	    	// Commas go only between entries, and the color is reset first so the
		    	    	// separator does not take the previous entry's color.
		    	    	if(i<(items.length-1)){
		    	    		sb.append("@{#FFFFFFFF}"); 
		    		    	sb.append(',');
		    	    	}	
		    	    }
		    	  break;
	    		case 1:
		    	  
		    	    sb.append("\n@{#FFFFFFFF}"); 
		    	    sb.append(itembase.getMateItem().getDesc());
		    	   
		    	  break;
		        case 256:
		    	  
		    	    sb.append("\n@{#FFFFFFFF}"); 
		    	    sb.append(itembase.getMedicineItem().getDesc());
		    	   
		    	  break;
	    		case 32:
		    	  
		    	    sb.append("\n@{#FFFFFFFF}"); 
		    	    sb.append(itembase.getTaskItem().getDesc());
		    	   
		    	  break;
	    		// Type 16 reads the same mate item as type 1 but checks for null first, so it can
	    		// end with just the name.
	    		case 16:	
	    			if(itembase.getMateItem() != null) {
		    	        sb.append("\n@{#FFFFFFFF}");
		    	        sb.append(itembase.getMateItem().getDesc());
	    			}
		    	    break;
	    		// Fate items show level, experience and attributes only when the first attribute
	    		// value is positive; otherwise only the name is written.
	    		case 64:
	    			if(itembase.getFateItem().getAttributeValue() > 0) {
	    				sb.append(" lv").append(itembase.getFateItem().getLevel());
	    				
	    				
	    				sb.append("\n@{#FFFFFFFF}"+GameApp.Instance().getXmlString(R.string.wxol_exp_text) + " ").append(itembase.getFateItem().getCurExp()).append('/').append(itembase.getFateItem().getUpGradeExp());
	    				sb.append("\n@{#FF00FF00}");
	    				if(itembase.getFateItem().getAttributeValue() > 0) {
		    				sb.append(ATT_DESC[itembase.getFateItem().getAttribute()]);
		        	    	sb.append("+").append(itembase.getFateItem().getAttributeValue());
	    				}
		    	        // The second attribute goes on its own line and only when its value is
		    	        // positive, so a single-attribute item ends after the first attribute
		    	        // line.
		    	        if(itembase.getFateItem().getAttribute2Value() > 0) {
		    	        	sb.append("\n");
		    	        	sb.append(ATT_DESC[itembase.getFateItem().getAttribute2()]);
		    	        	sb.append("+").append(itembase.getFateItem().getAttribute2Value());
		    	        }
	    			}
	    	    	break;
    	    	
    	}  

    	  // No trailing newline is added, so the text ends with whatever the chosen branch wrote
    	  // last.
    	  return sb.toString();
  	      
    }
}
