/**
 * Shows one screen, chosen by mode, over the board's area and fills it from a data chunk. On event
 * -117 it either hands the event on to next or loads the chunk for its mode and attaches itself.
 * tick then waits for that chunk to load, and loadComponents takes the frame, the view and the
 * soft keys from it and calls reset, which fills the labels through formatOutput. onEvent also
 * closes the view, sends key codes to applyKeyState and updates items by their kind, sending an
 * item's status as a command on -125 with data 0. release undoes the setup and drops every
 * reference.
 */
public class SudokuView extends EventNode {
	//current mode
	public byte mode;
	
	/**
	 * Null until loadComponents runs; tick checks it so components are not loaded twice, and
	 * release sets it back to null.
	 */
	public SpriteGroup frame;
	/**
	 * Cast to ItemSelector in OPTIONS mode and for kind 4 items, so the loaded item must be one in
	 * those cases.
	 */
	public Widget2 view;
	
	/**
	 * Compared with 3 in onEvent; nothing in this class assigns it.
	 */
	public int state;
	/**
	 * reset clears all of these except handled; onEvent sets leaving after it hands over to a new
	 * scene.
	 */
	public boolean handled, active, pending, selected, held, leaving;
	public boolean ready, stateChanged;
	
	/**
	 * Taken from target in loadComponents; an item's status is what gets sent as a command when
	 * -125 arrives with data 0.
	 */
	public Item leftKey, rightKey;
	/**
	 * Child 1 of each soft key, fetched in reset; applyKeyState checks that leftLabel is visible
	 * before it presses the left key.
	 */
	public Marker leftLabel,
    rightLabel;
	/**
	 * Set on event -117 from the chunk for mode; formatOutput reads its items by index, and
	 * release clears it.
	 */
	public DataChunk target;

	/**
	 * Runs every tick; components load on the first tick where target is loaded while frame is
	 * still null.
	 */
	public void tick(int time, int delta)
	{
		//load the components once the target data is available
		if(frame == null && Engine.isLoaded(target))
		{
			loadComponents();
		}
	}	
	
	//places the view over the whole engine area
	public SudokuView(byte mode)
	{
		// The board's position and size go through toRect, and the four results become this view's
		// bounds.
		Widget2 board = Engine.context.board;
		short[] bounds = Engine.toRect(board.posX, board.posY, board.width, board.height);
		Engine.setBounds(bounds[0], bounds[1], bounds[2], bounds[3], this);
		// mode picks both the chunk loaded on event -117 and the branch that formatOutput runs.
		this.mode = mode;
	}

	//fetches the frame, the view and both soft keys from the target data
	public void loadComponents()
	{
		frame = (SpriteGroup)Engine.getItem(-1, target);
		view = (Widget2)Engine.getItem(-1, target);
		leftKey = (Item)Engine.getItem(-1, target);
		rightKey = (Item)Engine.getItem(-1, target);
		// release undoes this link by calling addChild with null for the frame.
		Engine.addChild(this, frame);
	    Engine.register(this);
		// Comes last because reset reads child 1 of both soft keys and formats labels from target,
		// so these fields must already be set.
		reset();
	}

	//nothing to do here
	public void onResume(){}

	//unbinds the frame and drops all references
	public void release()
	{
        // The board is cast to Engine; focus goes back to it and this view is detached from its
        // options.
        Engine engine = (Engine)Engine.context.board;
		Engine.setFocus(engine, Engine.context.board);
		Engine.detach(this, Engine.context.board.options);
		
		if(frame != null)
		{
			Engine.addChild(null, frame);
			frame = null;
		}
		
		if(target != null)
		{
			// restoreMode runs when target is loaded, or when it is not loaded and its kind is
			// neither 6 nor 0; an unloaded kind 6 chunk skips it.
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
		// Cleared only after the check above, which reads target's kind and load state.
		target = null;
		
		view = null;
		// After this, leftKey is null, so applyKeyState, which reads leftKey.enabled, must not run
		// until loadComponents sets the keys again.
		leftKey = null;
		rightKey = null;
		leftLabel = null;
		rightLabel = null;
	}
	
	//fills the labels of the current mode
	public void formatOutput()
	{
        Engine engine = (Engine)Engine.context.board;
		if(mode == Engine.ABOUT)
		{
			Marker label = (Marker)Engine.getItem(4, target);
			ByteString text = new ByteString();
			ByteString dot = new ByteString(Engine.toBytes("."));
			ByteString version = new ByteString((byte)1);
			// version is built by appending a dot, a second ByteString, another dot and a fourth
			// ByteString onto the first, and is then copied into text.
			Engine.appendBytes(dot.bytes, version);
			Engine.appendBytes((new ByteString((byte)12)).bytes, version);
			Engine.appendBytes(dot.bytes, version);
			Engine.appendBytes((new ByteString((short)48)).bytes, version);
			Engine.copy(version, text);

	        //convert lower case letters to upper case
			int len = Engine.length(text.bytes);
			for(int pos=0;pos<len;pos++)
			{
				byte cv = text.bytes[pos];
				if(cv < 'a' || cv > 'z'){continue;}
				// Byte 'b' (98) becomes 98-97+65 = 66, which is 'B'; bytes outside 'a'..'z' stay
				// as they are.
				text.bytes[pos] = (byte)(cv-'a'+'A');
	        }
			
			//print it
			Engine.setText(text, label);
			// Each mode branch returns, so only one of them runs per call.
			return;
		}

		if(mode == Engine.STATISTICS)
		{
			Marker label = (Marker)Engine.getItem(4, target);
			ByteString text = new ByteString();
			byte[] buff = new byte[16];
			int count = engine.credits;
			// put returns the index of the first digit, so buff[start..end] holds the
			// digits.
			int start = Engine.put(buff, count);
			Engine.appendRange(buff, start, buff.length-start, text);
			// Only one comma goes three digits from the end from 1000 on, so 4520
			// shows as "4,520" and 1000 as "1,000".
			if(count >= 1000)
			{
				Engine.insertByte(Engine.length(text.bytes)-3, (byte)',', text);
			}
			Engine.setText(text, label);

			// The same steps fill item 5 with the score.
			text = new ByteString();
			label = (Marker)Engine.getItem(5, target);
			buff = new byte[16];
			count = engine.score;
			start = Engine.put(buff, count);
			Engine.appendRange(buff, start, buff.length-start, text);
			if(count >= 1000)
			{
				Engine.insertByte(Engine.length(text.bytes)-3, (byte)',', text);
			}
			Engine.setText(text, label);

			//generate the time string and output it to its label
			label = (Marker)Engine.getItem(7, target);
			text = new ByteString();
			count = engine.dayCount;
			int time = engine.dayTime;
			// Below 100 the day count is shown with hours and minutes taken from dayTime in
			// milliseconds; from 100 on, item 18's text is shown instead.
			if(count < 100)
			{
				//count followed by hh:mm
				int hours = time / 3600000;
				buff = new byte[16];
				start = Engine.put(buff, count);
				Engine.appendRange(buff, start, buff.length-start, text);
				Engine.appendBytes(((ByteString)Engine.getItem(15, target)).bytes, text);
				Engine.appendBytes(new ByteString(hours).bytes, text);
				Engine.appendBytes(((ByteString)Engine.getItem(16, target)).bytes, text);
				// With dayTime 5,400,000, hours is 1 and minutes is (5,400,000 % 3,600,000) /
				// 60,000 = 30.
				int minutes = (time % 3600000) / 60000;
				Engine.appendBytes(new ByteString(minutes).bytes, text);
				Engine.appendBytes(((ByteString)Engine.getItem(17, target)).bytes, text);

				//leading zeros
				if(minutes < 10)
				{
					// Puts the zero two bytes from the end, before the minute digit, which relies
					// on item 17 being one byte long.
					Engine.insertByte(Engine.length(text.bytes)-2, (byte)'0', text);
				}
				if(hours < 10)
				{
					// Runs after the minute padding, so the offset of 6 counts that extra zero;
					// swapping the two steps would move where the hour zero lands.
					Engine.insertByte(Engine.length(text.bytes)-6, (byte)'0', text);
				}
				if(count < 10)
				{
					Engine.insertByte(0, (byte)'0', text);
				}
			}
			else
			{
				Engine.copy(((ByteString)Engine.getItem(18, target)), text);
			}

			Engine.setText(text, label);

			//output the description for the current rank
			label = (Marker)Engine.getItem(6, target);
			// The description resource index is 8 plus the rank.
			ByteString description = (ByteString)Engine.getItem(8+Engine.getRank(engine), target);
			Engine.setText(new ByteString(description), label);
			
			SpriteGroup group = (SpriteGroup)Engine.getItem(19, target);
			// Group 19 is shown only while no game is in progress, the same condition under which
			// applyKeyState lets key 18 ask for a reset.
			Engine.setVisible(!Engine.isGameInProgress(engine), group);
			return;
		}

		if(mode == Engine.RESULT)
		{
			ByteString text = new ByteString();
			Marker label = (Marker)Engine.getItem(16, target);
			int gameType = engine.puzzle.gameType;
			// Played at the end of this branch; it is set to null only when the pending notice is
			// shown.
			Renderer sound = engine.mainRenderer;
			
			if(gameType == 0)
			{
				Engine.copy((ByteString)Engine.getItem(11, target), text);
				Engine.appendBytes(new ByteString(Engine.gamePoints(engine.puzzle)).bytes, text);
				// Two byte 13 characters (carriage returns) split the game points from the score
				// line.
				Engine.insertByte(Engine.length(text.bytes), (byte)13, text);
				Engine.insertByte(Engine.length(text.bytes), (byte)13, text);
				Engine.appendBytes(((ByteString)Engine.getItem(12, target)).bytes, text);

				int points = engine.score;
				Engine.appendBytes(new ByteString(points).bytes, text);
				if(points >= 1000)
				{
					Engine.insertByte(Engine.length(text.bytes)-3, (byte)',', text);
				}
				Engine.insertByte(Engine.length(text.bytes), (byte)13, text);
				Engine.insertByte(Engine.length(text.bytes), (byte)13, text);

				int rank = Engine.getRank(engine);
				if(engine.pendingNotice){
					Engine.appendBytes(((ByteString)Engine.getItem(14, target)).bytes, text);
					Engine.appendBytes(((ByteString)Engine.getItem(4+rank, target)).bytes, text);
					// The flag is cleared so the notice appears once, and no sound is played with
					// it.
					Engine.setPendingNotice(false, engine);
					sound = null;
				}
				else if(6 != rank){
					Engine.appendBytes(((ByteString)Engine.getItem(13, target)).bytes, text);
					int needed = Engine.pointsToNextRank(engine);
					Engine.appendBytes(new ByteString(needed).bytes, text);
					if(needed >= 1000){
						Engine.insertByte(Engine.length(text.bytes)-3, (byte)',', text);
					}
				}
			}
			else if(gameType == 1)
			{
				// Any gameType other than 0 or 1 leaves text empty, and the label is set to that
				// empty text.
				Engine.copy((ByteString)Engine.getItem(15, target), text);
				
				Engine.setHidden(true, rightKey);		
			}
			Engine.play(sound, (byte)0, engine);
			Engine.setText(text, label);
			return;
		}
		
		if(mode == Engine.OPTIONS)
		{
			// Slot 4 stays as it is at rank 6.
			if(Engine.getRank(engine) != 6)
			{
				Engine.setHidden(false, Engine.childAt(4, (ItemSelector)view));
			}
			// Runs at every rank, after slot 4 has been unhidden where needed.
			Engine.refreshList(engine.optionIndex, true, false, true, (ItemSelector)view);
			return;
		}

		if(mode == Engine.PROGRESS)
		{
			ByteString text = new ByteString();
			ByteString secondText = new ByteString();
			Marker label = (Marker)Engine.getItem(11, target);
			Marker secondLabel = (Marker)Engine.getItem(12, target);
			int empty = 0;
			CellGrid grid = engine.puzzle.board;
			//count the cells that are not filled
			for(int cell = 0; cell < 81; cell++)
			{
				// With 3 cells unfilled, empty is 3 and the plural texts are used below.
				if(!Engine.isFilled(cell, grid)){empty++;}
			}
			Engine.copy((ByteString)Engine.getItem(8, target), secondText);

			//singular or plural texts
			int prefix, suffix, closing;
			// 0 or 1 empty cells picks the singular items 4, 6 and 9, so zero also uses them.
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

			Engine.copy((ByteString)Engine.getItem(prefix, target), text);
			Engine.appendBytes(new ByteString(empty).bytes, text);
			Engine.appendBytes(((ByteString)Engine.getItem(suffix, target)).bytes, text);
			Engine.setText(text, label);

			Engine.appendBytes(((ByteString)Engine.getItem(closing, target)).bytes, secondText);
			Engine.setText(secondText, secondLabel);

			if(engine.needsRefresh)
			{
				Engine.scheduleRepaint(1000, Engine.getDisplay());
			}
			return;
		}
		
		if(mode == Engine.PAUSED)
		{
			if(engine.puzzle.gameType == 1)
			{
				// This status is what sendCommand sends when the right key fires on -125 with data
				// 0.
				rightKey.status = Engine.CMD_OWN_PUZZLE;
				return;
			}
			rightKey.status = Engine.CMD_NEW_GAME;
		}
	}

	/**
	 * Returns true when the event is consumed and false otherwise; after -115, control falls
	 * through the checks below and ends with false.
	 */
	public boolean onEvent(Widget2 sender, int event, int data) 
	{
        Engine engine = (Engine)Engine.context.board;

		if(event == -117)
		{
			// In these three cases the view removes itself and passes the event to next unchanged.
			if(
				(data == 3 && state != 3) ||
				(data == 4 && mode == 21) || 
				(data == 5 && mode == 26))
			{
				Engine.addChild(null, this);
				Engine.sendEvent(sender, event, data, next);
			}
			else
			{
				if(state == 3)
				{
					Engine.setFocus(engine, Engine.context.board);
					
					if(engine.newGamePending)
					{
						Engine.register(this);
						// release runs after register here and again after resetGame, before the
						// new scene is shown.
						release();
						Engine.resetGame(engine);
						engine.newGamePending = false;
						GameScene scene = new GameScene((byte)32);
						release();
						Engine.showScene((byte)2, scene, -2);
						// Set after showScene, since reset, which would clear it, does not run on
						// this path.
						leaving = true;
						return true;
					}
					if(engine.boardPending)
					{
						Engine.register(this);
						engine.boardPending = false;
						BoardLayer layer = new BoardLayer(Engine.CONTINUE);
						release();
						Engine.showScene((byte)2, layer, -2);
						leaving = true;
						return true;
					}
				}
				// The loading flag set here is cleared in reset, which runs once tick sees the new
				// target loaded.
				Engine.setLoading(true, engine);
				target = Engine.loadChunk(mode, true, (Engine)Engine.context.board);
				Engine.attach(this, Engine.context.board.options);
			}
			return true;
		}

		if(event == -115)
		{
			Engine.closeView(this);
			release();
		}

		// Only the view itself closes on this; -122 with any other data falls through to the item
		// handling below.
		if(event == -122 && data == 0)
		{
			if(sender == this)
			{
				Engine.closeView(this);
				release();
			}
			return true;
		}

		if(event == -119)
		{
			// Consumed with no action.
			return true;
		}

		if(event == -121 || event == -120){
			// -121 marks a release and -120 a press.
			applyKeyState(data, event == -121);
			return true;
		}
		
		if (event == -127 ||
			event == -126 ||
			event == -128 ||
			event == -125 ||
			event == -122){
			
			if (sender instanceof Item){
                Item item = (Item)sender;
                boolean down = item.down;
                boolean enabled = item.enabled;
                boolean hit = item.hit;
                byte type = item.kind;
                // Each item kind updates its visuals differently; kinds not listed are ignored.
                switch(type){
	            	case 1:
					case 2:
					case 9:
						Engine.handleItem(item, enabled, down, type, this);
						break;
					case 3:
					{
						Renderer sound = null;
						// The engine is initialized on the first hit. A soft key with status 0
						// plays nothing, and the left key is silent in CONFIRM mode.
						if(enabled && hit)
						{
							if(!engine.initialized)
							{
								Engine.initialize(engine);
							}
							if(item == leftKey && leftKey.status != 0)
							{
								if(mode != Engine.CONFIRM)
								{
									sound = engine.leftRenderer;
								}
							}
							else if(item == rightKey && rightKey.status != 0)
							{
								sound = engine.rightRenderer;
							}
							Engine.play(sound, (byte)1, engine);
						}
						break;
					}
					case 4:
					{
						// Skipped when the item is not down, or on -125 with status 0;
						// selected -1 means nothing is selected.
						if((event == -125 && item.status == 0) || !down)
						{
							break;
						}
						ItemSelector selector = (ItemSelector)view;
						if(selector.selected != -1)
						{
							// Opens child 1 of the selected row as a panel.
							Engine.showPanel((Stack)Engine.getChild(1, Engine.childAt(selector.selected, selector)));
						}
						break;
					}
					case 5:
					{
						IndexedControl icon = (IndexedControl)Engine.getChild(0, item);
						if(enabled)
						{
							// Index 1 when hit, 0 when enabled but not hit, and 2 when disabled.
							Engine.setIndex(hit ? 1 : 0, icon);
							break;
						}
						Engine.setIndex(2, icon);
						break;
					}
					case 6:
					{
						Stack list = (ItemSelector)Engine.getChild(1, item);
						SpriteGroup group = (SpriteGroup)Engine.getChild(5, list);
						//the child count is taken again on every pass
						for(int i=0;;i++){
							short count = 0;
							for(Widget2 child = group.firstChild;
							child != null;
							child = child.nextSibling){count++;}
							// Because the count is taken fresh on each pass, any change handleItem
							// makes to the group changes how far the loop goes.
							if(i >= count){break;}
							Item member = (Item)Engine.getChild(i, group);
							// Each member is handled as kind 2.
							Engine.handleItem(member, enabled, down, 2, this);
						}
						if(enabled)
						{
							Engine.setActive(down, Engine.getChild(0, list));
							Engine.setActive(down, Engine.getChild(1, list));
							Engine.setActive(down, Engine.getChild(2, list));
							// With style 7 at rank 0, children 3 and 4 keep their state.
							if(list.style == 7 && Engine.getRank((Engine)Engine.context.board) == 0)
							{
								break;
							}
							Engine.setActive(down, Engine.getChild(3, list));
							Engine.setActive(down, Engine.getChild(4, list));
						}
						break;
					}
					case 10:
						Engine.setActive(enabled, item);
						if(enabled)
						{
							DataChunk fontChunk = Engine.loadChunk((byte)13, true, (Engine)Engine.context.board);
							Font font = (Font)Engine.getItem(0, Engine.loadChunk((byte)11, true, (Engine)Engine.context.board));
							Font upFont = (Font)Engine.getItem(3, fontChunk);
							Marker label = (Marker)Engine.getChild(0, item);
							if(!down)
							{
								// The pressed font is item 0 of chunk 11; otherwise item 3 of
								// chunk 13 is used.
								font = upFont;
							}
							Engine.setFont(font, label);
							if(item.down)
							{
								//center the label and place its neighbours around it
								ItemSelector selector = (ItemSelector)item.container.container;
								Widget2 left = Engine.getChild(0, selector);
								Widget2 right = Engine.getChild(1, selector);
								Widget2 middle = Engine.getChild(2, selector);
								SpriteGroup group = (SpriteGroup)Engine.getChild(4, selector);
								Item leftItem = (Item)Engine.getChild(0, group);
								Widget2 rightItem = (Item)Engine.getChild(1, group);
								// The gap is the width of the first child of the group's first
								// item.
								short spacing = Engine.getChild(0, leftItem).width;
								Font labelFont = label.font;
								ByteString labelText = label.text;
								short textWidth = (short)Engine.measureText(labelText, 0, Engine.length(labelText.bytes), true, true, labelFont);
								// Centers the label; width 240 and text width 100 give x=70, and
								// left and right sit spacing away on each side.
								short x = (short)((selector.width - textWidth) / 2);
								Engine.setSize(Engine.makeSize(textWidth, middle.height), middle);
								Engine.moveTo(x, middle.posY, middle);
								// Runs after middle is moved so it reads the new posX; with middle
								// at 70, a left width of 16 and spacing 4, left goes to 50.
								Engine.moveTo((short)(middle.posX - left.width - spacing), left.posY, left);
								Engine.moveTo((short)(middle.posX + middle.width + spacing), right.posY, right);
								// In group coordinates; with group.posX 20, groupX is 50.
								short groupX = (short)(x - group.posX);
								Engine.moveTo((short)(groupX - spacing), leftItem.posY, leftItem);
								// The right item sits right after middle's width, with no spacing
								// added on that side.
								Engine.moveTo((short)(groupX + middle.width), rightItem.posY, rightItem);
							}
						}
						break;
					default:
						break;
	            }
			}
			if(event == -125 && data == 0)
			{
				// The cast needs an Item sender, which holds for the soft keys and list items.
				Engine.sendCommand(((Item)sender).status, this);
			}
			return true;
		}
		
		// Events not matched above are left for the caller.
		return false;
	}

	//presses or releases the soft keys for the given key code
	public void applyKeyState(int key, boolean released)
	{
		// The left key acts only while leftLabel, part 1 of leftKey, is visible.
		if((key == 5 || key == 26) && leftKey.enabled && leftLabel != null && leftLabel.visible)
		{
			// A release event releases the key; otherwise it is pressed.
			Engine.pressSlot(!released, leftKey);
			return;
		}

		// Unlike the left key, the right key needs no visible label.
		if((key == 6 || key == 27) && rightKey.enabled)
		{
			Engine.pressSlot(!released, rightKey);
			return;
		}

		// Key 18 has no press or release distinction.
		if(key == 18)
		{
			// Key 18 asks to reset the statistics only on the statistics screen while not paused.
			if(mode == Engine.STATISTICS && !Engine.isGameInProgress((Engine)Engine.context.board))
			{
				Engine.sendCommand(Engine.CMD_ASK_RESET, this);
			}
		}
	}

	//fetches the key labels, shows the view and clears the flags
	public void reset()
	{
        // Needs leftKey and rightKey set, so it runs only after loadComponents.
        leftLabel = (Marker)Engine.getChild(1, leftKey);
        rightLabel = (Marker)Engine.getChild(1, rightKey);
        
		Engine.setFocus(view, Engine.context.board);
		// Clears the loading flag that onEvent set when it requested target.
		Engine.setLoading(false, (Engine)Engine.context.board);

		formatOutput();

		// Runs after formatOutput, so these flags are clear each time the screen is filled again.
		leaving = false;
		pending = false;
		selected = false;
		active = false;
		held = false;
	}
}
