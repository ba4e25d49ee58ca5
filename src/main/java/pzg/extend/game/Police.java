package pzg.extend.game;

import module.ekernel.animation.Animation;
import module.ekernel.map.mutilayers.Map;

import pzg.basic.puzzle.AnalyzePropsList;

import rpg.basic.actor.Actor;
import rpg.basic.gameUtil.Function;
import rpg.basic.scene.UnitData;

public class Police extends NpcActor {
	/**计时，两次碰撞之间的无敌时间*/
	private int timeWudi;
	/**无敌时间*/
	private static int WUDI_TIME_TWO=120;
	
	/**警察类型*/
	private int _policeType=6;
	
	/**警察是否正在追逐主角*/
	public static boolean _isChase=false;
	
	/**警察巡逻路线*/
	private int[][] _patrolPath;
	
	/**响应的巡逻路线是否巡逻完毕*/
	private boolean[] _patrolSign;
	/**巡逻路点*/
	private int _patrolPoint=0;
	
	/**随机切换的朝向动作*/
	private int[] _actionArray;
	private int _changeActionTime;
	
	private MainActor _main;
	
	/**铃铛*/
	public static Actor _bell;
	
	/**警察ai类型*/
	private int _exeAIType;

	public Police(int id, Animation animation) {
		super(id, animation);
		
		timeWudi=WUDI_TIME_TWO;
	}
	
	public boolean init(UnitData unitData) {
		_data=unitData;
		boolean temp=super.init(unitData);
		initParameter(unitData.getParameter());
		
		_main=(MainActor) PzgScene.getInstance().getMainActor();
		
		_exeAIType=0;
		return temp;
	}
	
	public void ai(){
		// While the SmsUi flag is set, police are frozen for WUDI_TIME_TWO frames (120) and then
		// the flag clears itself. The count reloads while the flag is off, so an officer whose
		// count was cut short by another clearing the shared flag starts the next period full.
		if(SmsUi._delTimeFlag){
			closeExpress();
			timeWudi--;
			if(timeWudi<=0){
				SmsUi._delTimeFlag=false;
				timeWudi=WUDI_TIME_TWO;
			}
			return;
		}
		timeWudi=WUDI_TIME_TWO;
		
		//如果主角被抓住了，则待机
		if(MainActor._isBeCatch){
			changeToWait();
			return;
		}
		
		// Type 7 never chases; it catches only when the hero is inside its small box, and the
		// uniform (prop 8) or invisibility cloak (prop 10) prevents that.
		if(_policeType==7){
			if(isSpecialRange()){
				//如果装备了警服或者隐身衣也是不会被抓的
				if(AnalyzePropsList.getInstance().
						checkIsCanUsePros(8)||AnalyzePropsList.getInstance().
						checkIsCanUsePros(10)){
					_isChase=false;
					_exeAIType=0;
					
					return;
				}
				
				// _isExeMainAI acts as a latch, so the caught message is shown once and not every
				// frame.
				if(!MainActor._isExeMainAI){
					changeToWait();
					_main.drawBeCatchMessage("被抓住了!");
					MainActor._isExeMainAI=true;
				}
				return;
			}
		}else{
			switch(_exeAIType){
			//正在巡逻
			case 0:
				//追逐主角
				if(isChaseRange()&&!checkIsHaveSolidTile()){
					//如果装备了警服或者隐身衣也是不会被抓的
					if(AnalyzePropsList.getInstance().
							checkIsCanUsePros(8)||AnalyzePropsList.getInstance().
							checkIsCanUsePros(10)){
						_isChase=false;
						_exeAIType=0;
						
						return;
					}
					
					_isChase=true;
					_exeAIType=1;
					return;
				}else{
					//如果响响铃，改变自己的朝向
					if(PzgScene.getInstance().isBellRing()){
						changeFaceToBellAction();
						break;
					}
					
				}
				
				if(_policeType==5){
					_changeActionTime--;
					if(_changeActionTime<=0){
						changeAction(_actionArray[Function.Random(_actionArray.length,true)]);
						_changeActionTime=40;
					}
					
				}else if(_policeType==6){
					patrol();
				}
				
			break;
			
			//追逐主角
			case 1:
				if(path!=null){
					// Any patrol path still pending is dropped before steering by hand, so walkTo
					// and chaseRole do not fight over velocity.
					resetWalkTo();
				}
				
				setOpenExpress(1);
				
				//如果追上主人了，则进入停留状态
				if(!isStop()){
					if(!isExecuteAI());{
						chaseRole();
					}
				}else{
					// Closing within 5 tiles (the isStop box) switches to state 2, which reports
					// the catch.
					_exeAIType=2;
					
				}
			
			break;
			
			//停留
			case 2:
				changeToWait();
				
				if(!MainActor._isExeMainAI){
					if(AnalyzePropsList.getInstance().
							checkIsCanUsePros(8)){
						_main.drawBeCatchMessage("警衣更换失败,被抓住了");
						MainActor._isExeMainAI=true;
						return;
					}
					
					if(AnalyzePropsList.getInstance().
							checkIsCanUsePros(10)){
						_main.drawBeCatchMessage("隐身衣更换失败,被抓住了");
						MainActor._isExeMainAI=true;
						return;
					}
					
					_main.drawBeCatchMessage("被抓住了");
					MainActor._isExeMainAI=true;
				}
			break;
			
			default:
				changeToWait();
			break;
			}
		}
		
	}
	
	public void step(){
		if(isExecuteStep()){
			nextFrame();
			_vx+=_avx;
			_vy+=_avy;
			_dx=_vx;
			_dy=_vy;
			checkLeftWall();
			checkRightWall();
			checkUpWall();
			checkBottomWall();
			_x+=_dx;
			_y+=_dy;
		}
	}
	
	public static void reset(){
		_isChase=false;
		MainActor._isBeCatch=false;
	}
	
	/**
	 * 初始化警察类型、朝向动作和巡逻路线
	 * @param para
	 */
	private void initParameter(byte[] para){
		// Byte 0 is the police type; the remaining nonzero bytes are directions for type 5 or
		// waypoints for type 6.
		_policeType=para[0];
		
		int count=0;
		int index=0;
		for(int i=1;i<para.length;i++){
			if(para[i]!=0){
				count++;
			}
		}
		
		if(_policeType==5){
			_actionArray=new int[count];
			for(int i=1;i<para.length;i++){
				if(para[i]!=0){
					switch(i){
					case 1:
						// This literal is 0x80000001, the mirrored stand action that faces left.
						_actionArray[index]=-2147483647;
					break;
					case 2:
						_actionArray[index]=1;
					break;
					case 3:
						_actionArray[index]=0;
					break;
					case 4:
						_actionArray[index]=2;
					break;
					}
					index++;
				}
			}
			
		}else if(_policeType==6){
			_patrolPath=new int[count][2];
			_patrolSign=new boolean[count];
			
			for(int i=1;i<para.length;i++){
				// Positive bytes are a target column on the current row, and negative bytes a
				// target row on the current column, both taken from the spawn tile.
				if(para[i]>0){///col
					_patrolPath[index][0]=para[i];
					_patrolPath[index][1]=getRow();
					_patrolSign[index]=false;
					
					index++;
				}else if(para[i]<0){///row
					_patrolPath[index][0]=getCol();
					_patrolPath[index][1]=-para[i];
					_patrolSign[index]=false;
					
					index++;
				}
			}
		}
	}
	
	/**
	 * 警察巡逻
	 */
	private void patrol(){
		isExecuteAI();
		
		// When the index runs past the last waypoint, the loop restarts at the first point on the
		// following call.
		if(_patrolPoint>=_patrolPath.length){
			_patrolPoint=0;
			for(int i=0;i<_patrolPath.length;i++){
				_patrolSign[i]=false;
			}
			return;
		}
		
		// A new waypoint is issued only once the previous path is used up, that is, when getPath()
		// is null.
		if(!_patrolSign[_patrolPoint]&getPath()==null){
			walkTo(_patrolPath[_patrolPoint][0],_patrolPath[_patrolPoint][1]);
			_patrolPoint++;
		}
		
		
	}
	
	/**
	 * 追逐主角
	 */
	private  void chaseRole(){
		MainActor mainActor=(MainActor) _scene.getMainActor();
		int mainCol=mainActor.getCol();
		int mainRow=mainActor.getRow();
		
		int policeCol=getCol();
		int policeRow=getRow();
		
		int sub_col=mainCol-policeCol;
		int sub_row=mainRow-policeRow;
		
		//先左右运动
		if(sub_col>0&&Math.abs(sub_col)>Math.abs(sub_row)){
			_vx=72*1024/12;
			_vy=0;

			if(_curAction!=4){
				changeAction(4);
			}
		}else if(sub_col<0&&Math.abs(sub_col)>Math.abs(sub_row)){
			_vx=-72*1024/12;
			_vy=0;

			if(_curAction!=0x80000004){
				changeAction(0x80000004);
			}
		}

		//左右不动 上下动
		if(sub_row>0&&Math.abs(sub_row)>Math.abs(sub_col)){
			_vy=72*1024/12;
			_vx=0;

			if(_vx==0&&_curAction!=3){
				changeAction(3);
			}
		}else if(sub_row<0&&Math.abs(sub_row)>Math.abs(sub_col)){
			_vy=-72*1024/12;
			_vx=0;

			if(_vx==0&&_curAction!=5){
				changeAction(5);
			}
		}
	}
	
	/**
	 * 判断警察追撵的的范围
	 * @return
	 */
	private boolean isChaseRange(){
		int minOffsetX=0;
		int maxOffsetX=0;
		int minOffsetY=0;
		int maxOffsetY=0;
		
		switch(_curAction){
		//向左面运动
		case 0x80000001:
		case 0x80000004:
			// The range is a 40x24 tile box in front of the facing direction, at 4096 units per
			// tile.
			minOffsetX=_x-40*4096;
			maxOffsetX=_x;
			minOffsetY=_y-12*4096;
			maxOffsetY=_y+12*4096;
		break;
		
		//面向下
		case 0:
		case 3:
			minOffsetX=_x-12*4096;
			maxOffsetX=_x+12*4096;
			minOffsetY=_y;
			maxOffsetY=_y+40*4096;
		break;
		
		//面向右
		case 1:
		case 4:
			minOffsetX=_x;
			maxOffsetX=_x+40*4096;
			minOffsetY=_y-12*4096;
			maxOffsetY=_y+12*4096;
		break;
		
		case 2:
		case 5:
			minOffsetX=_x-12*4096;
			maxOffsetX=_x+12*4096;
			minOffsetY=_y-40*4096;
			maxOffsetY=_y;
		break;
		}
		
		int mainX=_scene.getMainActor()._x;
		int mainY=_scene.getMainActor()._y;
		
		if(mainX<=maxOffsetX&&mainX>=minOffsetX&&
				mainY<=maxOffsetY&&mainY>=minOffsetY){
			return true;
		}
		
		return false;
	}
	
	/**
	 * 判断是否应该停下来了
	 * @return
	 */
	private boolean isStop(){
		int minOffsetX=_x-5*4096;;
		int maxOffsetX=_x+5*4096;
		int minOffsetY=_y-5*4096;
		int maxOffsetY=_y+5*4096;
		
		int mainX=_scene.getMainActor()._x;
		int mainY=_scene.getMainActor()._y;
		
		return mainX<=maxOffsetX&&mainX>=minOffsetX&&
				mainY<=maxOffsetY&&mainY>=minOffsetY;
	}
	
	/**
	 * 检查两点之间是否有障碍物
	 * @return
	 */
	private boolean checkIsHaveSolidTile(){
		int minY=Math.min(_scene.getMainActor().getRow(), this.getRow());
		int maxY=Math.max(_scene.getMainActor().getRow(), this.getRow());
		
		int minX=Math.min(_scene.getMainActor().getCol(), this.getCol());
		int maxX=Math.max(_scene.getMainActor().getCol(), this.getCol());

		for(int i=minY;i<=maxY;i++){
			for(int j=minX;j<=maxX;j++){
				if(issolid(PzgScene.getInstance().getBackground().getPhyBlock(j*Map._bktw, i*Map._bkth))){
					return true;
				}
			}
		}
		
		return false;
	}
	
	public static  void setBellActor(Actor bell){
		_bell=bell;
	}
	
	private void changeFaceToBellAction(){
		int col=_bell.getCol()-getCol();
		int row=_bell.getRow()-getRow();
		
		//朝向右
		if((col>0)&&(row==0||col/row>1||col/row<-1)){
			//如果更换不是现在正在面向的方向
			if(_curAction!=1){
				changeAction(1);
			}
		}else if(col<0&&(row==0||col/row>1||col/row<-1)){
			if(_curAction!=0x80000001){
				changeAction(0x80000001);
			}
			
		}else if((row>0)&&(col==0||(col/row<=1&&col/row>=-1))){
			if(_curAction!=0){
				changeAction(0);
			}
		}else if(row<0&&(col==0||(col/row<=1&&col/row>=-1))){
			if(_curAction!=2){
				changeAction(2);
			}
		}

	}
	
	private boolean isSpecialRange(){
		int minOffsetX=_x-12*4096;;
		int maxOffsetX=_x+12*4096;
		// The vertical span is only 16*64 = 1024 units, one pixel either way, while the horizontal
		// span is 12 tiles.
		int minOffsetY=_y-16*64;
		int maxOffsetY=_y+16*64;
		
		int mainX=_scene.getMainActor()._x;
		int mainY=_scene.getMainActor()._y;
		
		return mainX<=maxOffsetX&&mainX>=minOffsetX&&
				mainY<=maxOffsetY&&mainY>=minOffsetY;
	}
}
