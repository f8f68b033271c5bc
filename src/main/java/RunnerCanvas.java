/*
 * Runs a one-screen dodge-and-collect game on a full-screen canvas. The constructor loads sprites,
 * builds position tables for the player's poses and for five hazard lanes, and starts a thread
 * running run(). Every delay ms that thread steps one lane, checks whether a lane at its last
 * frame meets the player's pose, and calls flash() to take a life or endGame() when no lives
 * remain. keyPressed moves the player between poses, and paint both draws the scene and advances
 * the pickup and delivery animations that award points, so paint and run share stage, score and
 * the lane counters.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class RunnerCanvas extends FullCanvas implements Runnable {

		/**
		 * A failed image load is only printed, and the position tables below are still built from
		 * whatever images were loaded. x0 and y0 are 0, so every offset is a screen position.
		 */
		public RunnerCanvas (Display myDisplay, MIDlet myMIDlet) {
			display = myDisplay;
			width = getWidth ();
			height = getHeight ();
			midlet = (Ocean) myMIDlet;
			
			try {
				background = Image.createImage ("/bgrd.png");
				sit = Image.createImage ("/sit.png");
				run1 = Image.createImage ("/run1.png");
				run2 = Image.createImage ("/run2.png");
				run3 = Image.createImage ("/run3.png");
				run4 = Image.createImage ("/run4.png");
				run5 = Image.createImage ("/run5.png");
				get1 = Image.createImage ("/get1.png");
				get2 = Image.createImage ("/get2.png");
				get3 = Image.createImage ("/get3.png");
				marker13 = Image.createImage ("/13.png");
				marker12 = Image.createImage ("/12.png");
				marker11 = Image.createImage ("/11.png");
				block24 = Image.createImage ("/24.png");
				block23 = Image.createImage ("/23.png");
				block22 = Image.createImage ("/22.png");
				block21 = Image.createImage ("/21.png");
				crate35 = Image.createImage ("/35.png");
				crate34 = Image.createImage ("/34.png");
				crate33 = Image.createImage ("/33.png");
				crate32 = Image.createImage ("/32.png");
				crate31 = Image.createImage ("/31.png");
				ball44 = Image.createImage ("/44.png");
				ball43 = Image.createImage ("/43.png");
				ball42 = Image.createImage ("/42.png");
				ball41 = Image.createImage ("/41.png");
				pad53 = Image.createImage ("/53.png");
				pad52 = Image.createImage ("/52.png");
				pad51 = Image.createImage ("/51.png");
				
				schoolGet1 = Image.createImage ("/schget1.png");
				schoolGet2 = Image.createImage ("/schget2.png");
				money = Image.createImage ("/money.png");
				
			}
			catch (Exception e) {
				System.out.println ("Image error");
			}
			
			x0 = 0; y0 = 0;
			// Player poses indexed by stage: 0 seated, 1 to 5 running positions, 6 and 7 the two
			// pickup frames, and entry 8 the delivery pose drawn at stage 0 while bonusActive.
			// Stages 8 and 9 are drawn by drawFlash1 and drawFlash2, not from this table.
			xy = new int [9] [2];
			img = new Image [9];
			
			xy [0] [0] = x0 + 13; xy [0] [1] = y0 + 12;
			img [0] = sit;
			
			xy [1] [0] = x0 + 9; xy [1] [1] = y0 + 34;
			img [1] = run1;
			
			xy [2] [0] = x0 + 15; xy [2] [1] = y0 + 79;
			img [2] = run2;
			
			xy [3] [0] = x0 + 39; xy [3] [1] = y0 + 100;
			img [3] = run3;
			
			xy [4] [0] = x0 + 57; xy [4] [1] = y0 + 100;
			img [4] = run4;
			
			xy [5] [0] = x0 + 80; xy [5] [1] = y0 + 101;
			img [5] = run5;
			
			xy [6] [0] = x0 + 80; xy [6] [1] = y0 + 101;
			img [6] = get1;
			
			xy [7] [0] = x0 + 80; xy [7] [1] = y0 + 101;
			img [7] = get2;
			
			xy [8] [0] = x0 + 13; xy [8] [1] = y0 + 10;
			img [8] = get3;
			
			// Hazard lane k uses xy(k-1) and img(k-1), and stage_k draws its first stage_k frames.
			// The lengths 3, 4, 5, 4, 3 are also the counter maxima that run() bounces against and
			// tests for hits.
			xy0 = new int [3] [2];
			img0 = new Image [3];
			
			xy0 [0] [0] = x0 + 38; xy0 [0] [1] = y0 + 43;
			img0 [0] = marker13;
			
			xy0 [1] [0] = x0 + 19; xy0 [1] [1] = y0 + 43;
			img0 [1] = marker12;
			
			xy0 [2] [0] = x0 + 13; xy0 [2] [1] = y0 + 33;
			img0 [2] = marker11;
			
			xy1 = new int [4] [2];
			img1 = new Image [4];
			
			xy1 [0] [0] = x0 + 42; xy1 [0] [1] = y0 + 43;
			img1 [0] = block24;
			
			xy1 [1] [0] = x0 + 29; xy1 [1] [1] = y0 + 47;
			img1 [1] = block23;
			
			xy1 [2] [0] = x0 + 21; xy1 [2] [1] = y0 + 58;
			img1 [2] = block22;
			
			xy1 [3] [0] = x0 + 21; xy1 [3] [1] = y0 + 75;
			img1 [3] = block21;
			
			xy2 = new int [5] [2];
			img2 = new Image [5];
			
			xy2 [0] [0] = x0 + 52; xy2 [0] [1] = y0 + 51;
			img2 [0] = crate35;
			
			xy2 [1] [0] = x0 + 47; xy2 [1] [1] = y0 + 60;
			img2 [1] = crate34;
			
			xy2 [2] [0] = x0 + 46; xy2 [2] [1] = y0 + 72;
			img2 [2] = crate33;
			
			xy2 [3] [0] = x0 + 47; xy2 [3] [1] = y0 + 83;
			img2 [3] = crate32;
			
			xy2 [4] [0] = x0 + 44; xy2 [4] [1] = y0 + 96;
			img2 [4] = crate31;
			
			xy3 = new int [4] [2];
			img3 = new Image [4];
			
			xy3 [0] [0] = x0 + 64; xy3 [0] [1] = y0 + 59;
			img3 [0] = ball44;
			
			xy3 [1] [0] = x0 + 63; xy3 [1] [1] = y0 + 73;
			img3 [1] = ball43;
			
			xy3 [2] [0] = x0 + 65; xy3 [2] [1] = y0 + 88;
			img3 [2] = ball42;
			
			xy3 [3] [0] = x0 + 67; xy3 [3] [1] = y0 + 100;
			img3 [3] = ball41;
			
			xy4 = new int [3] [2];
			img4 = new Image [3];
			
			xy4 [0] [0] = x0 + 90; xy4 [0] [1] = y0 + 67;
			img4 [0] = pad53;
			
			xy4 [1] [0] = x0 + 95; xy4 [1] [1] = y0 + 82;
			img4 [1] = pad52;
			
			xy4 [2] [0] = x0 + 91; xy4 [2] [1] = y0 + 98;
			img4 [2] = pad51;
			
			// The game thread starts at once but idles until turn becomes true.
			play = new Thread (this);
			play.start ();
	
		}

		/**
		 * Besides drawing, this advances timed player states by counting paint calls, not time: i1
		 * grows once per call, so stages 6 and 7 last about four repaints each and the delivery
		 * pose five.
		 */
		public void paint (Graphics g) {
			g.setColor (0xffffff);
			g.fillRect (0, 0, width, height);
			
			g.drawImage (background, width / 2, height / 2, Graphics.VCENTER | Graphics.HCENTER);
			
			g.setColor (0);
			g.setFont (Font.getFont (Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			g.drawImage (money, x0 + 95, y0 + 2, Graphics.VCENTER | Graphics.LEFT); 
			g.drawString (score + "", x0 + 95 + 14, y0 + 2 + 1, Graphics.TOP | Graphics.LEFT);
			
			int i;
			// Frames accumulate. With stage_3 == 2, both crate35 and crate34 are drawn, so a lane
			// grows frame by frame toward its last image.
			for (i = 0; i < stage_1; i ++)
				g.drawImage (img0 [i], xy0 [i] [0], xy0 [i] [1], Graphics.TOP | Graphics.LEFT);
			
			for (i = 0; i < stage_2; i ++)
				g.drawImage (img1 [i], xy1 [i] [0], xy1 [i] [1], Graphics.TOP | Graphics.LEFT);	
			
			for (i = 0; i < stage_3; i ++)
				g.drawImage (img2 [i], xy2 [i] [0], xy2 [i] [1], Graphics.TOP | Graphics.LEFT);
			
			for (i = 0; i < stage_4; i ++)
				g.drawImage (img3 [i], xy3 [i] [0], xy3 [i] [1], Graphics.TOP | Graphics.LEFT);	
			
			for (i = 0; i < stage_5; i ++)
				g.drawImage (img4 [i], xy4 [i] [0], xy4 [i] [1], Graphics.TOP | Graphics.LEFT);
			
			switch (stage) {
			
			case 0: { 				
				// After a pickup, reaching stage 0 shows the delivery pose for five paints, then
				// adds 3 points, rechecks the speed and clears reps, so the next trip can earn
				// pickup points again.
				if (bonusActive) {					
					g.drawImage (img [8], xy [8] [0], xy [8] [1], Graphics.TOP | Graphics.LEFT);					
					cycle++;
					
					if (cycle >= 5) {
						bonusActive = false;
						score += 3;
						speed ();
						reps = 0;
						cycle = 0; 
					}
				}
				else
					g.drawImage (img [0], xy [0] [0], xy [0] [1], Graphics.TOP | Graphics.LEFT);
				break; 
				}
			case 1: { g.drawImage (img [1], xy [1] [0], xy [1] [1], Graphics.TOP | Graphics.LEFT);break; } 	
			case 2: { g.drawImage (img [2], xy [2] [0], xy [2] [1], Graphics.TOP | Graphics.LEFT);break; }
			case 3: { g.drawImage (img [3], xy [3] [0], xy [3] [1], Graphics.TOP | Graphics.LEFT); break;}
			case 4: { g.drawImage (img [4], xy [4] [0], xy [4] [1], Graphics.TOP | Graphics.LEFT); break;}
			case 5: { g.drawImage (img [5], xy [5] [0], xy [5] [1], Graphics.TOP | Graphics.LEFT); break;}

			case 6: { 
				g.drawImage (img [stage], xy [stage] [0], xy [stage] [1], Graphics.TOP | Graphics.LEFT);
				// i1 is reset only here and below. If it is already 4 or more when stage 6 is
				// entered, the first paint moves straight on to stage 7.
				if (i1 >= 4) {
					stage = 7;
					i1 = 0;
				} 				
				break; 
				}
			case 7: { 
				g.drawImage (img [stage], xy [stage] [0], xy [stage] [1], Graphics.TOP | Graphics.LEFT);
				// Leaving stage 7 puts the player back at stage 5 and pays 1 point for each of the
				// first three pickups since the last delivery. bonusActive then allows the step
				// from stage 1 back to 0.
				if (i1 >= 4) {
					stage = 5;					
					i1 = 0;
					if (reps < 3) {
						reps++;
						score++;
						speed ();
					} 
					bonusActive = true;
				}
				break; 
				}
			case 8: {
				drawFlash1 (g);
				break; 
				}
			case 9: {
				drawFlash2 (g);
				break; 
				}
			}
			
			i1++;
			// The local i shadows the lane index field. With strikes 3, sit is drawn at x 28 and
			// 43, continuing the row from the seated player at x 13, so one icon fewer than
			// strikes is shown.
			for (i = 1; i < strikes; i++) g.drawImage (sit, x0 + 13 + i * 15, y0 + 12, Graphics.TOP | Graphics.LEFT);
		}
		
		/**
		 * flash() alternates stages 8 and 9, so these two images swap at the same spot.
		 */
		public void drawFlash1 (Graphics g) { 			
			g.drawImage (schoolGet1, x0 + 59, y0 + 60, Graphics.TOP | Graphics.LEFT);				
		} 
	 
		public void drawFlash2 (Graphics g) {				
			g.drawImage (schoolGet2, x0 + 59, y0 + 60, Graphics.TOP | Graphics.LEFT);			
		} 
		
		public void visualize() {
			display.setCurrent(this);	
			}

		public void keyPressed (int keyCode) {
			// -6 and -7 are the soft keys. Toggling turn pauses or resumes both
			// input and the run loop, which does nothing while turn is false.
			if (keyCode == -7 || keyCode == -6 || keyCode == KEY_NUM2) {
			turn = !turn;
			display.setCurrent(midlet.menu);
			}
			if (!turn) return;
			int action = getGameAction (keyCode);
			
						
				// From a pickup frame the player drops back to stage 4. Otherwise stage 1 cannot
				// go back to 0 until a pickup has set bonusActive, and stage 0 stays where it is.
				if (keyCode == KEY_NUM1 || action == LEFT) {
					if (stage == 6 || stage == 7)
						stage = 4;
					else {
					if (bonusActive || stage != 1) {
						if (stage > 0)
							stage--;
					}
				 }
                }
            	// Stepping forward stops at 5. The next press there starts the pickup at stage 6,
            	// and presses during stages 6 to 9 do nothing.
            	if(keyCode == KEY_NUM3 || action == RIGHT) {
            		if(stage == 5) {
            			stage = 6;
            			
            		} else if(stage < 5) {
            			stage++;
            			
            		}
				}
							
			repaint ();
		}
		
		/**
		 * While turn is false the loop spins without sleeping. Otherwise each tick sleeps delay ms
		 * and then steps the lane picked by i.
		 */
		public void run () { 
			Random random = new Random ();
			// Lanes 1 and 2 form a pair, and only one of them has a nonzero direction at a time.
			// Lanes 3 to 5 start at -1, so their first step from 0 flips to +1.
			mov [0] = -1; mov [1] = 0; mov [2] = -1; mov [3] = -1; mov [4] = -1;
			while (true) {
				if (!turn) continue;
					try {
						Thread.sleep (delay);
					} catch (Exception e) {}
				// When the active lane of the pair has come back to 0, a coin flip picks which of
				// the two runs next and advances it at once, and the other gets direction 0 and
				// stays empty. i is also advanced, so the switch below steps the following lane.
				if ((stage_1 == 0 && mov [0] != 0) || (stage_2 == 0 && mov [1] != 0)) {
					if (Math.abs(random.nextInt() % 2) == 0) {
						mov [0] = 1; mov [1] = 0;
						stage_1 += mov [0];
					}
					else {						
						mov [0] = 0; mov [1] = 1;
						stage_2 += mov [1];
					}
					i++;
				}
				// Each case bounces its lane: at 0 or at the last frame the direction flips before
				// the step. Lane 1 rising goes 1, 2, 3, flips to -1, then goes 2, 1, 0. i cycles
				// through 1 to 5 and wraps to 0, whose case only advances i, giving one idle tick
				// per round.
				switch (i) {
				case 0: {
					i++;
					break;
					}
				case 1: {
					
						if (stage_1 == 0 || stage_1 == 3)
							mov [0] = -1 * mov [0];
						stage_1 += mov [0];
						i++;
						i %= 6;
						break;
					
					}
				case 2: {
										
						if (stage_2 == 0 || stage_2 == 4)
							mov [1] = -1 * mov [1];
						stage_2 += mov [1];
						i++; 
						i %= 6;
						break;
					
					}
				case 3: {
					
						if (stage_3 == 0 || stage_3 == 5) 
							mov [2] = -1 * mov [2];
						stage_3 += mov [2];
						i++;
						i %= 6;
						break;
						
					}
				case 4: { 
					
						if (stage_4 == 0 || stage_4 == 4) 
							mov [3] = -1 * mov [3];
						stage_4 += mov [3];
						i++;
						i %= 6;
						break;
						
					} 
					
				case 5: {
					
						if (stage_5 == 0 || stage_5 == 3)
							mov [4] = -1 * mov [4];
						stage_5 += mov [4];
						i++; 
						i %= 6;
						break;
					
					}
				}
				// A hit needs the player at stage k while lane k shows its last frame. Stage 0 and
				// stages 6 to 9 are never tested.
				if ((stage_1 == 3 && stage == 1) || (stage_2 == 4 && stage == 2)
						|| (stage_3 == 5 && stage == 3) || (stage_4 == 4 && stage == 4)
						|| (stage_5 == 3 && stage == 5))
					flash ();
		
				repaint ();
				if (strikes == 0)
					endGame ();
				// refill is 0 only after speed() restored the lives at 200 points. Moving it to 2
				// after the pause keeps the pause from repeating.
				if (refill == 0) {
					
						try {
							Thread.sleep (2000);
						} catch (Exception e) {}
					
					refill = 2;
					
				}	
			}
		}
		
		/**
		 * Runs on the game thread and blocks run() for about 5.6 s. turn is cleared first so key
		 * presses are ignored, and the pose alternates between stages 8 and 9 across seven 800 ms
		 * sleeps. Only then is a life taken, the lanes and player reset, and turn restored.
		 */
		public void flash () {
			turn = false;
			repaint ();
			stage = 8;
			// During the flash, lane 3 shows two frames and lane 4 none.
			stage_3 = 2;
			stage_4 = 0;
			repaint ();
			
			try {
				Thread.sleep (800);
			} catch (Exception e) {	}
			stage = 9;
			repaint ();
			try {
				Thread.sleep (800);
			} catch (Exception e) {}
			stage = 8;
			repaint ();
			try {
				Thread.sleep (800);
			} catch (Exception e) {}
			stage = 9;
			repaint ();
			 
			try {
				Thread.sleep (800);
			} catch (Exception e) {}
			stage = 8;
			repaint ();
			try {
				Thread.sleep (800);
			} catch (Exception e) {}
			stage = 9;
			repaint ();
			try {
				Thread.sleep (800);
			} catch (Exception e) {}
			stage = 8;
			repaint ();
			try {
				Thread.sleep (800);
			} catch (Exception e) {}
			
			strikes--;
			bonusActive = false;
			reps = 0;
			stage_1 = 0; stage_2 = 0; stage_3 = 0; stage_4 = 0; stage_5 = 0;
			mov [0] = -1; mov [1] = 0; mov [2] = -1; mov [3] = -1; mov [4] = -1;
			i = 1;
			stage = 0; 
			turn = true;		
		}
		
		/**
		 * Called from run() at zero strikes, so the game thread blocks here. A score at least
		 * equal to the stored best opens the Ratings screen and polls every millisecond until its
		 * done flag is set, then saves the entered name. Otherwise the stored best is written back
		 * unchanged. reset() then leaves turn false, so run() idles.
		 */
		public void endGame () {
			Ratings rating = new Ratings ();
			turn = false;
			gameOver = true;
			
			try {
				Thread.sleep (800);
			} catch (Exception e) {}
			
			midlet.menu.records.load ();
			if (midlet.menu.records.bestScore <= score) {
				display.setCurrent(rating);
					while (!rating.done) {
						try {
							Thread.sleep(1);
						} catch (Exception e) {}
					}
					midlet.menu.records.save(rating.playerName, 1, score);
					rating.done = false;
				} else
					midlet.menu.records.save(midlet.menu.records.bestName, 1, midlet.menu.records.bestScore);

					
		    display.setCurrent(midlet.menu); 
            reset ();	
		}
		
		/**
		 * Restores the starting state, including refill 1 so the 200-point life refill can happen
		 * again. turn is left false.
		 */
		public void reset () {
			stage_1 = 0; stage_2 = 0; stage_3 = 0; stage_4 = 0; stage_5 = 0;
			mov [0] = -1; mov [1] = 0; mov [2] = -1; mov [3] = -1; mov [4] = -1;
			i = 1;
			stage = 0;
			strikes = 3;
			score = 0;
			bonusActive = false;
			turn = false;
			delay = 200;
			repaint ();
			refill = 1; 
			reps = 0;
		}
		
		/**
		 * The checks are cumulative, so the last threshold reached wins: score 60 passes 5, 20 and
		 * 50 and ends with delay 70. This is called only where paint changes the score.
		 */
		public void speed () {
			if (score >= 5)
				delay = 150; 
			if (score >= 20)
				delay = 100;
			if (score >= 50)
				delay = 70;
			if (score >= 100)
				delay = 50;
			if (score >= 200)
				delay = 30;
			if (score >= 400)
				delay = 10;
			// The life refill happens once per game. At 200 points refill goes to 0, run() pauses
			// 2 s and sets it to 2, and only reset () sets it back to 1.
			if (refill == 1) {
				if (score >= 200 ) {
					strikes = 3;
					repaint ();
					refill = 0;
				}
			}
		}
		
		public Display display;
		public int width;
		public int height;
		public Image background;
		public Image money;
		public Ocean midlet;
		public Image sit;
		public Image run1, run2, run3, run4, run5;
		public Image get1, get2, get3;
		public Image marker13, marker12, marker11;
		public Image block24, block23, block22, block21;
		public Image crate35, crate34, crate33, crate32, crate31;
		public Image ball44, ball43, ball42, ball41;
		public Image pad53, pad52, pad51;
		public int score = 0, stage = 0, x0 = 0, y0 = 0, i = 1; // i: lane moved on the next tick (0 skips a tick)
		public int rep = 0;
		/**
		 * Direction of each lane, -1, 0 or 1, flipped at the lane's bounds.
		 */
		public int [] mov = new int [5];
		/**
		 * Paint-call counter that times stages 6 and 7.
		 */
		public int i1 = 0;
		/**
		 * Lives left; run() ends the game when this reaches 0, and speed() restores it to 3 at 200
		 * points.
		 */
		public int strikes = 3;
		/**
		 * Pickups paid since the last delivery; only the first three earn a point.
		 */
		public int reps = 0;
		public int stage_1 = 0;
		public int stage_2 = 0;
		public int stage_3 = 0;
		public int stage_4 = 0;
		public int stage_5 = 0;
		public int [] [] xy;
		public Image [] img;
		public int cycle = 0;	
		public Thread play;
		public int [] [] xy0;
		public Image [] img0; 
		/**
		 * Written by the key handler and by the game thread, which polls it in its loop.
		 */
		public volatile boolean turn = false;
		public boolean gameOver = false;
		public Image schoolGet1;
		public Image schoolGet2;
		public int [] [] xy1;
		public Image [] img1;
		public int [] [] xy2;
		public Image [] img2;
		public int [] [] xy3;
		public Image [] img3;
		public int [] [] xy4;
		public Image [] img4;
		/**
		 * Milliseconds slept per tick of run(); reset() sets it to 200 and speed() lowers it.
		 */
		public int delay = 200;
		public int refill = 1; // state of the one-time life refill at 200 points
		public boolean bonusActive = false;
	}
