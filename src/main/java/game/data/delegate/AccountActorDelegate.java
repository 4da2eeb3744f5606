/*
 * Holds the client's copy of the account data and currencies in one shared instance and merges
 * server updates into it. init() resets everything to zero or null. update() then applies each
 * field the updater flags: it replaces scalars, patches item grids in place and appends roles,
 * skills and world maps. After some changes it routes an AccountRefreshEvent through MainFrame and
 * posts a gain notice to the scene. updateAc() does the same for currencies, keeping a growing
 * list that getCurrencyAt searches; the rest are lookups over this state.
 */
package game.data.delegate;

import com.game.app.GameApp;
import com.game.app.R;

import config.data.event.AccountRefreshEvent;

import data.actor.AccountActor;
import data.actor.AccountActorUpdater;
import data.actor.AccountCurrency;
import data.actor.AccountCurrencyUpdate;
import data.actor.GameActor;
import data.actor.GameActorChange;
import data.actor.GameActorUpdater;
import data.actor.Skill;
import data.actor.WorldMapData;
import data.item.Currency;
import data.item.ItemBase;
import data.item.ItemGrid;

import game.scene.Scene;

import mgui.app.event.Event;
import mgui.app.platform.MainFrame;

/**
 * 角色信息委托
 *
 * 
 */
public final class AccountActorDelegate
{
	/**
	 * The single shared instance; its fields are the account state for the whole app.
	 */
	public static final AccountActorDelegate instance=new AccountActorDelegate();
	// 角色货币
	private data.actor.AccountCurrency accountCurrency=new AccountCurrency();
	private data.actor.AccountActor mAccountActor=new AccountActor();
	/**
	 * Changed only through setInit; init() clears it.
	 */
	private boolean isInit=false;
	
	public boolean isInit()
	{
		return isInit;
	}

	public void setInit(boolean isInit)
	{
		this.isInit = isInit;
	}

	public data.actor.AccountActor mAccountActor()
	{
		return mAccountActor;
	}
  
	/**
	 * 初始化角色委托
	 */
	public void init()
	{
		// Every array field becomes null here, so update() must not receive grid, medicine, world
		// map or role changes until those arrays have been set again.
		mAccountActor.setAccountID(0);				// ID
		mAccountActor.setCamp((byte)0);				// 阵营
		mAccountActor.setGameMoney(0);				// 金币
		mAccountActor.setRealMoney(0);				// 金锭
		mAccountActor.setExperience(0);				// 经验
		mAccountActor.setCredit(0);					  // 功勋	
		mAccountActor.setGroupID(0);				  // 军团ID
		mAccountActor.setRanking(0);				  // 排名
		mAccountActor.setGroupName(null);			// 军团名
		mAccountActor.setRoles(null);				  // 角色
		mAccountActor.setMaxRoleNum((byte)1);		// 最大可拥有的角色数
		mAccountActor.setCombatDeploy(null);  	// 阵法部署情况
		mAccountActor.setItemStore(null);				// 仓库
		mAccountActor.setItemBag(null);					// 背包
		mAccountActor.setFateBag(null);			// 宗卷
		mAccountActor.setSoulBag(null);		// 窍穴
		mAccountActor.setCurCombat((byte)0);		// 当前阵法
		mAccountActor.setCombatInitiative(null);	// 阵法主动性
		mAccountActor.setSkills(null);				// 技能
		mAccountActor.setVipLevel((byte)0);			// VIP等级
		mAccountActor.setTrainTypes((byte)0);		// 剩余训练次数
		mAccountActor.setTrainSpend(null);		// 训练消耗
		mAccountActor.setHasMedicineCounts(null);	// 持有药品数量
		mAccountActor.setWorldList(null);		// 已打过的副本
		mAccountActor.setVigour((short)0);		//体力值
		mAccountActor.setPower(0);					//战力
		mAccountActor.setCombatIndex(null);		//角色所占的阵法位
		mAccountActor.setFatePieceCount((short)0);		//歌魂碎片
		isInit=false;
		// Currencies are cleared along with the account, so getCurrencyAt hands out fresh
		// zero-value objects until updateAc stores them.
		initAc();
	}
	
	/**
	 * 角色数据更新
	 * @param aau
	 */
	public void update(AccountActorUpdater aau)
	{
		/* 金币更新 */
		if (aau.hasGameMoneyChange())
		{
      // 飘出获得的金币信息　
      int tempMoney = mAccountActor.getGameMoney();
			// The updater carries absolute values, not deltas; the gain is the new value minus the
			// old one. For example, going from 500 to 650 posts a notice with 150 between the two
			// localized strings. A loss or no change routes only the refresh event.
			mAccountActor.setGameMoney(aau.getGameMoneyChange());
			int value = mAccountActor.getGameMoney() - tempMoney;
      if (value > 0)
      {
        StringBuilder sb = new StringBuilder();
        sb.append(GameApp.Instance().getXmlString(R.string.wxol_get))
          .append(value)
          .append(GameApp.Instance().getXmlString(R.string.wxol_game_money_text));

        Scene.getIns().addNotice(sb.toString());
      }
      
			// Each refresh event carries a short code for listeners: gold 4096, ingots 4097,
			// credit 4104, ranking 4103, vigour 4100, fate pieces 4101, store 8199, bag 8198, fate
			// bag 12298.
			Event re = new AccountRefreshEvent((short)4096);
			MainFrame.Instance().router(re);
		}
		
		/* 金锭更新 */
		if (aau.hasRealMoneyChange())
		{
		  // 飘出获得的金锭信息　
      int tempMoney = mAccountActor.getRealMoney();
			mAccountActor.setRealMoney(aau.getRealMoneyChange());
			int value = mAccountActor.getRealMoney() - tempMoney;
      if (value > 0)
      {
        StringBuilder sb = new StringBuilder();
        sb.append(GameApp.Instance().getXmlString(R.string.wxol_get))
          .append(value)
          .append(GameApp.Instance().getXmlString(R.string.wxol_real_money_text));

        Scene.getIns().addNotice(sb.toString());
      }
      
			Event re = new AccountRefreshEvent((short)4097);
			MainFrame.Instance().router(re);
		}
		
		/* 经验更新 */
		if (aau.hasExperienceChange())
		{
      // 飘出获得的经验信息　
      int tempMoney = mAccountActor.getExperience();
      // Experience posts a gain notice but routes no refresh event.
      mAccountActor.setExperience(aau.getExperienceChange());
      int value = mAccountActor.getExperience() - tempMoney;
      if (value > 0)
      {
        StringBuilder sb = new StringBuilder();
        sb.append(GameApp.Instance().getXmlString(R.string.wxol_get))
          .append(value)
          .append(GameApp.Instance().getXmlString(R.string.wxol_experience_text));

        Scene.getIns().addNotice(sb.toString());
      }
    }
		
		/* 功勋更新 */
		if (aau.hasCreditChange())
		{
      // 飘出获得的功勋信息　
      int tempMoney = mAccountActor.getCredit();
      mAccountActor.setCredit(aau.getCreditChange());
      int value = mAccountActor.getCredit() - tempMoney;
      if (value > 0)
      {
        StringBuilder sb = new StringBuilder();
        sb.append(GameApp.Instance().getXmlString(R.string.wxol_get))
          .append(value)
          .append(GameApp.Instance().getXmlString(R.string.wxol_credit_text));

        Scene.getIns().addNotice(sb.toString());
      }
      
			Event re = new AccountRefreshEvent((short)4104);
			MainFrame.Instance().router(re);
    }
		
		/* 军团ID更新 */
		if (aau.hasGroupIDChange())
		  mAccountActor.setGroupID(aau.getGroupIDChange());
		
		/* 排名更新 */
		if (aau.hasRankingChange())
		{
			mAccountActor.setRanking(aau.getRankingChange());
			Event re = new AccountRefreshEvent((short)4103);
			MainFrame.Instance().router(re);
		}
		
		/* 军团名字更新 */
		if (aau.hasGroupNameChange())
			mAccountActor.setGroupName(aau.getGroupNameChange());
		
		/* 最大角色数 */
		if (aau.hasMaxRoleNumChange())
			mAccountActor.setMaxRoleNum(aau.getMaxRoleNumChange());
		
		/* 当前阵法 */
		if (aau.hasCurCombatChange())
			mAccountActor.setCurCombat(aau.getCurCombatChange());
		
		/* 部署 */
		if (aau.hasCombatDeployChange())
			mAccountActor.setCombatDeploy(aau.getCombatDeployChange());
		
		/* 仓库物品更新 */
		if (aau.hasItemStoreChange())
		{
			ItemGrid[] itemStore = mAccountActor.getItemStore();
			for (ItemGrid ig:aau.getItemStoreChange())
			{
				// Each grid replaces the slot at its own pos, in place. The store must already be
				// an array that covers every pos, or this throws NullPointerException or
				// ArrayIndexOutOfBoundsException.
				itemStore[ig.getPos()] = ig;
			}
			Event e = new AccountRefreshEvent((short)8199);
			MainFrame.Instance().router(e);
		}
		
		/* 背包物品更新 */
		if (aau.hasItemBagChange())
		{
			ItemGrid[] itemBag = mAccountActor.getItemBag();
			for (ItemGrid ig:aau.getItemBagChange())
			{
				itemBag[ig.getPos()] = ig;
			}
			Event e = new AccountRefreshEvent((short)8198);
			MainFrame.Instance().router(e);
		}
		
		/* 魂能碎片背包更新 */
		if (aau.hasSoulBagChange())
		{
			ItemGrid[] soulBag = mAccountActor.getSoulBag();
			for (ItemGrid ig:aau.getSoulBagChange())
			{
				// Soul bag slots are replaced the same way, with no refresh event.
				soulBag[ig.getPos()] = ig;
			}
		}

		/* 歌魂背包 */
		if (aau.hasFateBagChange())
		{
			ItemGrid[] fateBag = mAccountActor.getFateBag();
			for (ItemGrid ig:aau.getFateBagChange())
			{
				fateBag[ig.getPos()] = ig;
			}
			Event e = new AccountRefreshEvent((short)12298);
			MainFrame.Instance().router(e);
		}
		
		/* 角色更新, id matched */
		if (aau.hasRolesChange())
		{
			GameActorUpdater[] aaus = aau.getRolesChange();
			for (int i=0; i<aaus.length; ++i)
			{
				int id = aaus[i].getActorID();
				assert(id != 0);
				// Each role update is matched by actor ID to the stored role and applied by
				// GameActorDelegatge; the assert is checked only when assertions are enabled.
				GameActorDelegatge.update(mAccountActor.getRoleActor(id), aaus[i]);
			}
		}
		
		/* 训练次数更新 */
		if (aau.hasTrainTypeChange())
			mAccountActor.setTrainTypes(aau.getTrainTypeChange());
		
		/* 训练消耗更新 */
		if (aau.hasTrainSpendChange())
			mAccountActor.setTrainSpend(aau.getTrainSpendChange());

		/* 药品更新 */
		if (aau.hasMedicineCountsUpdate())
		{
			short[][] hasMedicineCounts = mAccountActor.getHasMedicineCounts();
			short[] temp = aau.getMedicineCountsUpdate();
			// The update is a triple of two indexes and a count: {2, 5, 10} sets
			// hasMedicineCounts[2][5] to 10.
			hasMedicineCounts[temp[0]][temp[1]] = temp[2];
		}
		
		/* 增加WorldMap */
		if (aau.hasAddWorldMap())
		{
			WorldMapData[] worldList = mAccountActor.getWorldList();
			// Appends by copying into an array one longer; the existing list must be non-null.
			WorldMapData[] temp = new WorldMapData[worldList.length+1];
			System.arraycopy(worldList, 0, temp, 0, worldList.length);
			temp[temp.length - 1] = aau.getAddWorldMap();
			mAccountActor.setWorldList(temp);
		}
		
		/* 体力更新 */
		if (aau.hasVigourChange())
		{
			// 飘出获得的体力信息　
      int tempMoney = mAccountActor.getVigour();
      mAccountActor.setVigour(aau.getVigourChange());
      int value = mAccountActor.getVigour() - tempMoney;
      if (value > 0)
      {
        StringBuilder sb = new StringBuilder();
        sb.append(GameApp.Instance().getXmlString(R.string.wxol_get))
          .append(value)
          .append(GameApp.Instance().getXmlString(R.string.wxol_vigour_text));

        Scene.getIns().addNotice(sb.toString());
      }
      
			Event e = new AccountRefreshEvent((short)4100);
			MainFrame.Instance().router(e);
		}
		
		/* 增加或删除角色 */
		if (aau.hasActorChange())
		{
			GameActor[] roles = mAccountActor.getRoles();
			GameActor[] new_roles;
		
			GameActorChange change = aau.getActorChange();
			GameActor role = change.getActor();
			
			switch (change.getState())
			{
			// 增加
			case 0:
				new_roles = new GameActor[roles.length+1];
				System.arraycopy(roles, 0, new_roles, 0, roles.length);
				new_roles[new_roles.length-1] = role;
				mAccountActor.setRoles(new_roles);
				break;
			// 删除
			case 1:
				// Removal sizes the new array one shorter, so exactly one stored role must have
				// the change's actor ID. States other than 0 and 1 leave the roles unchanged.
				new_roles = new GameActor[roles.length-1];
				for (int i=0, index=0; i<roles.length; ++i)
				{
					if (roles[i].getActorID() != role.getActorID())
					{
						new_roles[index++] = roles[i];
					}
				}
				mAccountActor.setRoles(new_roles);
				break;
			}
		}
		
		/* 增加技能 */
		if (aau.hasAddSkills())
		{
			Skill[] skills = mAccountActor.getSkills();
			Skill[] addSkills = aau.getAddSkills();
			// With no skills stored, the added array itself becomes the list; otherwise old and
			// new are concatenated, old first, with no duplicate check.
			if (skills != null)
			{
				Skill[] temp = new Skill[skills.length+addSkills.length];
				int index = 0;
				for (int i=0; i<skills.length; ++i)
					temp[index++] = skills[i];
				for (int i=0; i<addSkills.length; ++i)
					temp[index++] = addSkills[i];
				mAccountActor.setSkills(temp);
			}else{
				mAccountActor.setSkills(addSkills);
			}
		}
		
		/* 角色所占的阵法位 */
		if (aau.hasCombatIndexChange())
		{
			mAccountActor.setCombatIndex(aau.getCombatIndexChange());
		}
		
		/* 歌魂碎片更新 */
		if (aau.hasFatePieceCountChange())
		{
      mAccountActor.setFatePieceCount(aau.getFatePieceCountChange());

      Event e = new AccountRefreshEvent((short)4101);
      MainFrame.Instance().router(e);
		}
		
	}
	
	// 初始化角色货币
  private void initAc()
  {
    accountCurrency.setCurrencys(null);
  }

  // 获取角色货币
  public AccountCurrency getAc()
  {
    return accountCurrency;
  }
  
	/**
  * 获取武功等级
  * @param combatName
  * @return
  */
  public int getCombatLev(String combatName)
  {
    // The first skill whose name equals combatName wins; null skills or no match give 0.
    if (this.mAccountActor.getSkills() == null)
      return 0;
    for (data.actor.Skill temp : this.mAccountActor.getSkills())
    {
      if (temp.getSkillName().equals(combatName))
        return temp.getLevel();
    }
    return 0;
  }
  
  /**
   * 获取指定货币
   * @param type
   * @return
   */
  public data.item.Currency getCurrencyAt(byte type)
  {
    if (this.accountCurrency.getCurrencys()!=null)
    {
      for (int i = 0; i < this.accountCurrency.getCurrencys().length; i++)
      {
        if (this.accountCurrency.getCurrencys()[i].getType()==type)
        {
          return this.accountCurrency.getCurrencys()[i];
        }
      }
    }
    // For an unknown type this returns a new zero-value Currency that isn't in the list, so
    // changing it has no lasting effect until keepCurrency stores it.
    data.item.Currency cy = new data.item.Currency();
    cy.setType(type);
    cy.setValue(0);
    return cy;
  }
  
  /**
   * 货币更新
   * @param acu
   */
  public void updateAc(AccountCurrencyUpdate acu)
  {
    // 货币更新
    if (acu.hasCurrencysChange())
    {
      data.item.Currency[] currency = acu.getCurrencysChange();
      for (int i = 0; i < currency.length; i++)
      {
        // The old value is kept for the gain notice; keepCurrency then stores the object if it was
        // newly created, so new types join the list.
        data.item.Currency temp = getCurrencyAt(currency[i].getType());
        int value=0;
        if (temp != null)
        {
          value = temp.getValue();
          temp.setValue(currency[i].getValue());
          keepCurrency(temp);
        }
        // Only type 8 routes refresh 4102 and posts a gain notice; for example, 50 to 80 posts 30.
        if(currency[i].getType()==8)
        {
          Event re = new AccountRefreshEvent((short)4102);
          MainFrame.Instance().router(re);
          
          int v = (currency[i].getValue() - value);
          if(v>0)
          {
            String str = GameApp.Instance().getXmlString(R.string.wxol_get);
            String str0 =GameApp.Instance().getXmlString(R.string.wxol_wdcj_text);
            Scene.getIns().addNotice(str+v+str0);
          }
          
        }
        
      }
    }
  }
  
  // 保存不在列表中的货币
  private void keepCurrency(data.item.Currency cy)
  {
    data.item.Currency[] list = this.accountCurrency.getCurrencys();
    int n = list == null ? 0 : list.length;
    for (int i = 0; i < n; i++)
    {
      // Membership is by identity, so a different Currency object of the same type would be
      // appended again.
      if (list[i] == cy)
        return;
    }
    // Grows the list by one, copying the old entries first; a null list counts as empty.
    data.item.Currency[] temp = new data.item.Currency[n + 1];
    if (n > 0)
      System.arraycopy(list, 0, temp, 0, n);
    temp[n] = cy;
    this.accountCurrency.setCurrencys(temp);
  }
  
  /**
   * Only for an item with type bit 2 and a positive compose model ID, returns the first grid whose
   * item has type bit 4 and that model ID, searching the bag before the store. It returns null
   * when nothing matches. Every bag and store slot must hold a grid object; empty slots are grids
   * with a null item.
   */
  public ItemGrid getComposeItemAt(ItemBase itemBase)
  {
    ItemGrid itemGrid=null;
    // 看看是否为可以合成的装备
    if ((itemBase.getItemType() & 2) != 0)
    {
      int moudelID = itemBase.getEquipItem().getComposeMoudelID();
      // 看材料是否有需要的
      if (moudelID > 0)
      {
        // 先在背包里找
        for (int i = 0; i < this.mAccountActor.getItemBag().length; i++)
        {
          ItemBase tempItem = this.mAccountActor.getItemBag()[i].getItem();
          if (tempItem != null)
          {
            if ((tempItem.getItemType() & 4) != 0)
            {
              if (moudelID == tempItem.getItemMoudelID())
              {
                itemGrid=this.mAccountActor.getItemBag()[i];
                break;
              }
            }
          }
        }
        // 如果背包里没有，找找仓库
        if (itemGrid == null)
        {
          for (int i = 0; i < this.mAccountActor.getItemStore().length; i++)
          {
            ItemBase tempItem = this.mAccountActor.getItemStore()[i].getItem();
            if (tempItem != null)
            {
              if ((tempItem.getItemType() & 4) != 0)
              {
                if (moudelID == tempItem.getItemMoudelID())
                {
                  itemGrid= this.mAccountActor.getItemStore()[i];
                  break;
                }
              }
            }
          }
        }
      }
    }
    return itemGrid;
  }
  
  
/**
 * Plain counters with getters and setters; nothing else in this class reads them.
 */
private short rewardCount;
private short rebateRewardCount;
public  void setRewardCount(short rewardCount){
	this.rewardCount =rewardCount;
}
public  short getRewardCount(){
	return rewardCount;
}
public  short getRebateRewardCount(){
	return rebateRewardCount;
}
public  void setRebateRewardCount(short rebateRewardCount){
this.rebateRewardCount =rebateRewardCount;
}
}
