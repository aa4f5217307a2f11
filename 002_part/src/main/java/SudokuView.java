/**
 * Shows the screen selected by mode; components are fetched from target once it has loaded, and
 * mode picks the labels formatOutput fills.
 */
public class SudokuView extends EventNode {
	//current mode
	public byte mode;
	
	public SpriteGroup frame;
	public Widget2 view;
	
	public int state;
	public boolean handled, active, pending, selected, held, leaving;
	public boolean ready, stateChanged;
	
	public Item leftKey, rightKey;
	public Marker rightLabel,
    leftLabel;
	public DataChunk target;

	public void tick(int t, int rp)
	{
		//load the components once the target data is available
		if(frame == null && Engine.isLoaded(target))
		{
			loadComponents();
		}
	}	
	
	//places the view over the whole engine area
	public SudokuView(byte m)
	{
		// Covers the engine's whole area.
		Widget2 dx = (Engine)Engine.context.board;
		short[] vs = Engine.toRect(dx.posX, dx.posY, dx.width, dx.height);
		Engine.setBounds(vs[0], vs[1], vs[2], vs[3], this);
		mode = m;
	}

	//fetches the frame, the view and both soft keys from the target data
	public void loadComponents()
	{
		// The four fetches must come before reset, which reads part 1 of each soft key.
		frame = (SpriteGroup)Engine.getItem(-1, target);
		view = (Widget2)Engine.getItem(-1, target);
		leftKey = (Item)Engine.getItem(-1, target);
		rightKey = (Item)Engine.getItem(-1, target);
		Engine.addChild(this, frame);
	    Engine.register((EventNode)this);
		reset();
	}

	//nothing to do here
	public void onResume(){}

	//unbinds the frame and drops all references
	public void release()
	{
        Engine engine = (Engine)Engine.context.board;
		Engine.setFocus((Widget2)engine, Engine.context.board);
		Engine.detach(this, Engine.context.board.options);
		
		if(frame != null)
		{
			Engine.addChild((SpriteGroup)null, (Widget2)frame);
			frame = null;
		}
		
		if(target != null)
		{
			// An unloaded target of type 6 or 0 skips restoreMode; every other target restores the
			// mode.
			if(!Engine.isLoaded(target))
			{
				if(target.kind != 6 && target.kind != 0)
				{
					Engine.restoreMode(mode, engine);
				}
			}
			else
			{
				Engine.restoreMode(mode, engine);
			}
		}
		// With target cleared, a second release skips restoreMode.
		target = null;
		
		view = null;
		leftKey = null;
		rightKey = null;
		rightLabel = null;
		leftLabel = null;
	}
	
	//fills the labels of the current mode
	public void formatOutput()
	{
        Engine engine = (Engine)Engine.context.board;
		if(mode == 24)
		{
			Marker lw = (Marker)Engine.getItem(4, target);
			ByteString lc = new ByteString();
			ByteString flourish = new ByteString(Engine.toBytes("."));
			ByteString outValue = new ByteString((byte)1);
			Engine.appendBytes(flourish.bytes, outValue);
			Engine.appendBytes((new ByteString((byte)12)).bytes, outValue);
			Engine.appendBytes(flourish.bytes, outValue);
			Engine.appendBytes((new ByteString((short)48)).bytes, outValue);
			Engine.copy(outValue, lc);

	        //convert lower case letters to upper case
			int len = Engine.length(lc.bytes);
			// Only ASCII a to z change; 'b' (98) becomes 'B' (66) and other bytes stay as they
			// are.
			for(int pos=0;pos<len;pos++)
			{
				byte cv = lc.bytes[pos];
				if(cv < 'a' || cv > 'z'){continue;}
				lc.bytes[pos] = (byte)(cv-(byte)'a'+(byte)'A');
	        }
			
			//print it
			Engine.setText(lc, lw);
			return;
		}

		if(mode == 19)
		{
			Marker lw = (Marker)Engine.getItem(4, target);
			ByteString lc = new ByteString();
			byte[] buff = new byte[16];
			int count = engine.credits;
			// formatNumber returns the index of the first digit, so buff[lx..end] holds the
			// digits.
			int lx = Engine.put(buff, count);
			Engine.appendRange(buff, lx, buff.length-lx, lc);
			// Only one comma goes three digits from the end from 1000 on, so 4520
			// shows as "4,520" and 1000 as "1,000".
			if(count >= 1000)
			{
				Engine.insertByte(Engine.length(lc.bytes)-3, (byte)',', lc);
			}
			Engine.setText(lc, lw);

			lc = new ByteString();
			lw = (Marker)Engine.getItem(5, target);
			buff = new byte[16];
			count = engine.score;
			lx = Engine.put(buff, count);
			Engine.appendRange(buff, lx, buff.length-lx, lc);
			if(count >= 1000)
			{
				Engine.insertByte(Engine.length(lc.bytes)-3, (byte)',', lc);
			}
			Engine.setText(lc, lw);

			//generate the time string and output it to its label
			lw = (Marker)Engine.getItem(7, target);
			lc = new ByteString();
			count = engine.dayCount;
			int lh = engine.dayTime;
			// A count of 100 or more shows resource 18 in place of the time.
			if(count < 100)
			{
				//count followed by hh:mm
				int l1 = lh / 3600000;
				buff = new byte[16];
				lx = Engine.put(buff, count);
				Engine.appendRange(buff, lx, buff.length-lx, lc);
				Engine.appendBytes(((ByteString)Engine.getItem(15, target)).bytes, lc);
				Engine.appendBytes(new ByteString(l1).bytes, lc);
				Engine.appendBytes(((ByteString)Engine.getItem(16, target)).bytes, lc);
				int l2 = (lh % 3600000) / 60000;
				Engine.appendBytes(new ByteString(l2).bytes, lc);
				Engine.appendBytes(((ByteString)Engine.getItem(17, target)).bytes, lc);

				//leading zeros
				if(l2 < 10)
				{
					Engine.insertByte(Engine.length(lc.bytes)-2, (byte)'0', lc);
				}
				if(l1 < 10)
				{
					Engine.insertByte(Engine.length(lc.bytes)-6, (byte)'0', lc);
				}
				if(count < 10)
				{
					Engine.insertByte(0, (byte)'0', lc);
				}
			}
			else
			{
				Engine.copy(((ByteString)Engine.getItem(18, target)), lc);
			}

			Engine.setText(lc, lw);

			//output the description for the current game mode
			lw = (Marker)Engine.getItem(6, target);
			// The description resource index is 8 plus the game mode.
			ByteString ld = (ByteString)Engine.getItem(8+Engine.getGameMode(engine), target);
			Engine.setText(new ByteString(ld), lw);
			
			SpriteGroup las = (SpriteGroup)Engine.getItem(19, target);
			// Resource 19 shows only while the game is not paused.
			Engine.setVisible(!Engine.isPaused(engine), las);
			return;
		}

		if(mode == 27)
		{
			ByteString lc = new ByteString();
			Marker lw = (Marker)Engine.getItem(16, target);
			int kind = engine.puzzle.gameType;
			Renderer li = engine.mainRenderer;
			
			if(kind == 0)
			{
				Engine.copy((ByteString)Engine.getItem(11, target), lc);
				Engine.appendBytes(new ByteString(Engine.describeGame(engine.puzzle)).bytes, lc);
				// Byte 13 is a carriage return; two of them leave an empty line.
				Engine.insertByte(Engine.length(lc.bytes), (byte)13, lc);
				Engine.insertByte(Engine.length(lc.bytes), (byte)13, lc);
				Engine.appendBytes(((ByteString)Engine.getItem(12, target)).bytes, lc);

				int time = engine.score;
				Engine.appendBytes(new ByteString(time).bytes, lc);
				if(time >= 1000)
				{
					Engine.insertByte(Engine.length(lc.bytes)-3, (byte)',', lc);
				}
				Engine.insertByte(Engine.length(lc.bytes), (byte)13, lc);
				Engine.insertByte(Engine.length(lc.bytes), (byte)13, lc);

				int bytemode = Engine.getGameMode(engine);
				// The notice shows once, since the flag is cleared here; the main renderer is then
				// not passed.
				if(engine.pendingNotice){
					Engine.appendBytes(((ByteString)Engine.getItem(14, target)).bytes, lc);
					Engine.appendBytes(((ByteString)Engine.getItem(4+bytemode, target)).bytes, lc);
					Engine.setPendingNotice(false, engine);
					li = null;
				}
				else if(6 != bytemode){
					Engine.appendBytes(((ByteString)Engine.getItem(13, target)).bytes, lc);
					int brd = Engine.getBestScore(engine);
					Engine.appendBytes(new ByteString(brd).bytes, lc);
					if(brd >= 1000){
						Engine.insertByte(Engine.length(lc.bytes)-3, (byte)',', lc);
					}
				}
			}
			else if(kind == 1)
			{
				Engine.copy((ByteString)Engine.getItem(15, target), lc);
				
				Engine.setHidden(true, rightKey);		
			}
			Engine.play(li, (byte)0, engine);
			Engine.setText(lc, lw);
			return;
		}
		
		if(mode == 23)
		{
			// Slot 4 stays as it is in game mode 6.
			if(Engine.getGameMode(engine) != 6)
			{
				Engine.setHidden(false, Engine.childAt(4, (ItemSelector)view));
			}
			Engine.refreshList(engine.listData, true, false, true, (ItemSelector)view);
			return;
		}

		if(mode == 30)
		{
			ByteString lc = new ByteString();
			ByteString stringout = new ByteString();
			Marker lw = (Marker)Engine.getItem(11, target);
			Marker lw2 = (Marker)Engine.getItem(12, target);
			int empty = 0;
			CellGrid gr = engine.puzzle.board;
			//count the cells that are not filled
			for(int cell = 0; cell < 81; cell++)
			{
				if(!Engine.isFilled(cell, gr)){empty++;}
			}
			int total = empty;
			Engine.copy((ByteString)Engine.getItem(8, target), stringout);

			//singular or plural texts
			int prefix, suffix, closing;
			// Zero or one empty cell uses the singular texts 4, 6 and 9.
			if(empty > 1)
			{
				prefix = 5;
				suffix = 7;
				closing = 10;
			}
			else
			{
				prefix = 4;
				suffix = 6;
				closing = 9;
			}

			Engine.copy((ByteString)Engine.getItem(prefix, target), lc);
			Engine.appendBytes(new ByteString(total).bytes, lc);
			Engine.appendBytes(((ByteString)Engine.getItem(suffix, target)).bytes, lc);
			Engine.setText(lc, lw);

			Engine.appendBytes(((ByteString)Engine.getItem(closing, target)).bytes, stringout);
			Engine.setText(stringout, lw2);

			// A repaint is scheduled after 1000 only while needsRefresh is set.
			if(engine.needsRefresh)
			{
				Engine.scheduleRepaint(1000, Engine.getDisplay());
			}
			return;
		}
		
		if(mode == 28)
		{
			if(engine.puzzle.gameType == 1)
			{
				rightKey.status = 3;
				return;
			}
			rightKey.status = 4;
		}
	}

	public boolean onEvent(Widget2 sender, int event, int data) 
	{
        Engine engine = (Engine)Engine.context.board;

		if(event == -117)
		{
			// These cases detach the view and pass the event on; all others load the chunk for
			// mode, and tick finishes once it is ready.
			if(
				(data == 3 && state != 3) ||
				(data == 4 && mode == 21) || 
				(data == 5 && mode == 26))
			{
				Engine.addChild((SpriteGroup)null, (Widget2)this);
				Engine.sendEvent(sender, event, data, next);
			}
			else
			{
				if(state == 3)
				{
					Engine.setFocus((Widget2)engine, Engine.context.board);
					
					// The view is released and replaced by the new scene, and leaving marks that
					// this view has gone.
					if(engine.newGamePending)
					{
						Engine.register((EventNode)this);
						release();
						Engine.resetGame(engine);
						engine.newGamePending = false;
						GameScene pnl = new GameScene((byte)32);
						release();
						Engine.showScene((byte)2, pnl, -2);
						leaving = true;
						return true;
					}
					if(engine.boardPending)
					{
						Engine.register((EventNode)this);
						engine.boardPending = false;
						BoardLayer pnl = new BoardLayer((byte)18);
						release();
						Engine.showScene((byte)2, pnl, -2);
						leaving = true;
						return true;
					}
				}
				Engine.setLoading(true, engine);
				target = Engine.loadChunk(mode, true, (Engine)Engine.context.board);
				// Attaching to the engine listeners lets tick watch the chunk; release detaches
				// from the same list.
				Engine.attach(this, Engine.context.board.options);
			}
			return true;
		}

		if(event == -115)
		{
			// No return follows, so the event falls through and onEvent returns false.
			Engine.closeView(this);
			release();
		}

		if(event == -122 && data == 0)
		{
			// A -122 with data 0 from any other sender is consumed without effect.
			if(sender == this)
			{
				Engine.closeView(this);
				release();
			}
			return true;
		}

		if(event == -119)
		{
			return true;
		}

		if(event == -121 || event == -120){
			// -121 releases the key and -120 presses it.
			applyKeyState(data, event == -121);
			return true;
		}
		
		if (event == -127 ||
			event == -126 ||
			event == -128 ||
			event == -125 ||
			event == -122){
			
			if (sender instanceof Item){
                Item namePiece = (Item)sender;
                boolean ignore = namePiece.down;
                boolean dirty = namePiece.enabled;
                boolean focused = namePiece.hit;
                byte type = namePiece.kind;
                switch(type){
	            	case 1:
					case 2:
					case 9:
						Engine.handleItem(namePiece, dirty, ignore, type, this);
						break;
					case 3:
					{
						Engine current = (Engine)Engine.context.board;
						Renderer li = null;
						// A renderer is applied only for an enabled, hit soft key whose status is
						// not 0; the left key gives none in mode 20.
						if(dirty && focused)
						{
							if(!current.initialized)
							{
								Engine.initialize(current);
							}
							if(namePiece == leftKey && leftKey.status != 0)
							{
								if(mode != 20)
								{
									li = current.leftRenderer;
								}
							}
							else if(namePiece == rightKey && rightKey.status != 0)
							{
								li = current.rightRenderer;
							}
							Engine.play(li, (byte)1, current);
						}
						break;
					}
					case 4:
					{
						// Skipped when the item is not down, or on -125 with status 0;
						// selectedIndex -1 means nothing is selected.
						if((event == -125 && ((Item)sender).status == 0) || !ignore)
						{
							break;
						}
						ItemSelector selector = (ItemSelector)view;
						if(selector.selected != -1)
						{
							Engine.showPanel((Stack)Engine.getChild(1, Engine.childAt(selector.selected, selector)));
						}
						break;
					}
					case 5:
					{
						IndexedControl icon = (IndexedControl)Engine.getChild(0, namePiece);
						if(dirty)
						{
							// Enabled items take state 1 when hit and 0 otherwise; disabled items
							// take 2.
							Engine.setIndex(focused ? 1 : 0, icon);
							break;
						}
						Engine.setIndex(2, icon);
						break;
					}
					case 6:
					{
						Stack lad = (ItemSelector)Engine.getChild(1, namePiece);
						SpriteGroup las = (SpriteGroup)Engine.getChild(5, (SpriteGroup)lad);
						//the child count is taken again on every pass
						for(int i=0;;i++){
							short bi = 0;
							for(Widget2 lav = las.firstChild;
							lav != null;
							lav = lav.parent){bi++;}
							if(i >= bi){break;}
							Item lp = (Item)Engine.getChild(i, las);
							Engine.handleItem(lp, dirty, ignore, 2, this);
						}
						if(dirty)
						{
							Engine.setActive(ignore, Engine.getChild(0, (SpriteGroup)lad));
							Engine.setActive(ignore, Engine.getChild(1, (SpriteGroup)lad));
							Engine.setActive(ignore, Engine.getChild(2, (SpriteGroup)lad));
							// With style 7 in game mode 0, children 3 and 4 keep their state.
							if(lad.style == 7 && Engine.getGameMode((Engine)Engine.context.board) == 0)
							{
								break;
							}
							Engine.setActive(ignore, Engine.getChild(3, (SpriteGroup)lad));
							Engine.setActive(ignore, Engine.getChild(4, (SpriteGroup)lad));
						}
						break;
					}
					case 10:
						Engine.setActive(dirty, (Widget2)namePiece);
						if(dirty)
						{
							DataChunk lau = Engine.loadChunk((byte)13, true, (Engine)Engine.context.board);
							Font laq = (Font)Engine.getItem(0, Engine.loadChunk((byte)11, true, (Engine)Engine.context.board));
							Font laq1 = (Font)Engine.getItem(3, lau);
							Marker lw = (Marker)Engine.getChild(0, namePiece);
							if(!ignore)
							{
								// Items that are not down get font 3 of chunk 13; items that are
								// down keep font 0 of chunk 11.
								laq = laq1;
							}
							Engine.setFont(laq, lw);
							if(namePiece.down)
							{
								//center the label and place its neighbours around it
								ItemSelector y = (ItemSelector)namePiece.container.container;
								Widget2 lav1 = Engine.getChild(0, (SpriteGroup)y);
								Widget2 lav2 = Engine.getChild(1, (SpriteGroup)y);
								Widget2 lav3 = Engine.getChild(2, (SpriteGroup)y);
								SpriteGroup las = (SpriteGroup)Engine.getChild(4, (SpriteGroup)y);
								Item lp1 = (Item)Engine.getChild(0, las);
								Widget2 lav4 = (Item)Engine.getChild(1, las);
								short w1 = Engine.getChild(0, lp1).width;
								Font d1 = lw.font;
								ByteString g = lw.text;
								short s1 = (short)Engine.measureText(g, 0, Engine.length(g.bytes), true, true, d1);
								// Centers the label; width 240 and text width 100 give s2=70, and
								// lav1 and lav2 sit w1 away on each side.
								short s2 = (short)((y.width - s1) / 2);
								Engine.setSize(Engine.makeSize((short)(s1 + 0), lav3.height), lav3);
								Engine.moveTo((short)(s2 - 0), lav3.posY, lav3);
								Engine.moveTo((short)(lav3.posX - lav1.width - w1), lav1.posY, lav1);
								short s3 = lav2.posY;
								Engine.moveTo((short)(lav3.posX + lav3.width + w1), s3, lav2);
								// In las coordinates; with las.posX 20, s4 is 50.
								short s4 = (short)(s2 - 0 - las.posX);
								Engine.moveTo((short)(s4 - w1), lp1.posY, lp1);
								Engine.moveTo((short)(s4 + lav3.width), lav4.posY, lav4);
							}
						}
						break;
					default:
						break;
	            }
			}
			if(event == -125 && data == 0)
			{
				Engine.sendCommand(((Item)sender).status, this);
			}
			return true;
		}
		
		return false;
	}

	//presses or releases the soft keys for the given key code
	public void applyKeyState(int zone, boolean cancelled)
	{
		// The left key acts only while rightLabel, part 1 of leftKey, is visible.
		if((zone == 5 || zone == 26) && leftKey.enabled && rightLabel != null && rightLabel.visible)
		{
			// A cancelled event releases the key; otherwise it is pressed.
			Engine.pressSlot(cancelled?false:true, leftKey);
			return;
		}

		if((zone == 6 || zone == 27) && rightKey.enabled)
		{
			Engine.pressSlot(cancelled?false:true, rightKey);
			return;
		}

		if(zone == 18)
		{
			// Zone 18 sends command 60 only in mode 19 while not paused.
			if(mode == 19 && !Engine.isPaused((Engine)Engine.context.board))
			{
				Engine.sendCommand(60, this);
			}
		}
	}

	//fetches the key labels, shows the view and clears the flags
	public void reset()
	{
        rightLabel = (Marker)Engine.getChild(1, leftKey);
        leftLabel = (Marker)Engine.getChild(1, rightKey);
        
		Engine.setFocus(view, Engine.context.board);
		Engine.setLoading(false, (Engine)Engine.context.board);

		// Runs after setView, and before the flags are cleared.
		formatOutput();

		leaving = false;
		pending = false;
		selected = false;
		active = false;
		held = false;
	}
}
