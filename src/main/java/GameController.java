/*
 * Drives the card game's screens as a state machine. changeState and queueState only record
 * nextState; update() later applies it, runs the leave and per-state setup steps, and clears any
 * toast or dialog. paint() then dispatches on state to one painter per screen, and each painter
 * reads keyCode, may request the next state, and draws. Dialog and toast overlays are drawn last,
 * and state 16 hands the pass to CardTable. Per-character stats, coins, unlock bits and option
 * flags live in parallel arrays indexed 0–7 and move to and from SaveData through loadStats,
 * saveProgress, loadOptions and saveOptions. Every method except the constructor first compares a
 * guard key with GuardTable.guards and returns early on mismatch, yielding 0, false or null where
 * a value is due.
 */
import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameController {
    /**
     * Shared by all instances and by the static randomInRange; it is created in the constructor,
     * so randomInRange needs a GameController to have been built first.
     */
    private static Random random;
    public GameScreen game;
    public CardTable table;
    /**
     * prevState is the state being left and is read by onLeaveState; state is what paint()
     * dispatches on; nextState holds a requested switch until update() applies it, and -1 means
     * none is pending.
     */
    public int prevState = -1;
    public int state = -1;
    /**
     * Per-screen animation counter that is zeroed on every state change; each screen uses it
     * differently: blink on the title, letter reveal on sound options, arrow bob on help.
     */
    public int frame;
    public int subFrame;
    public int nextState = -1;
    /**
     * When statePending is set, update() queues pendingState right after applying the current
     * switch, so two states follow each other across two update() calls.
     */
    public boolean statePending = false;
    public int pendingState = -1;

    public SpriteLoader sprites;
    public SpriteLoader pieceSprites;
    public SpriteLoader symbolSprites;
    public SpriteLoader effectSprites;
    public MusicPlayer sfxMove, sfxOk, sfxBack, sfxError, sfxLock, sfxDeny;
    public MusicPlayer sfxStart, sfxSwipe, sfxConfirm, sfxSelect, sfxCancel;
    /**
     * Cursor shared by settings (rows 0–3), help (tabs 0–3), sound options (0–1) and the character
     * page (0–5); update() zeroes it on entry to those screens.
     */
    private int selected;

    /**
     * Read by the painters on each paint pass and compared with fixed codes and Canvas.KEY_NUM
     * constants.
     */
    public int keyCode;
    /**
     * Set by queueState; false makes update() skip the per-state setup for one transition.
     */
    private boolean transitionReady = true;
    /**
     * Index 0 and 1 double as the game mode value that paintMenu passes to setGameMode.
     */
    private String[] menuItems = {"完整模式", "快速游戏", "游戏设置", "游戏帮助", "退出游戏"};
    private int menuIndex = 0;
    /**
     * Direction, +1 or -1, of the help screen's bobbing arrows; it is not reset on state change,
     * so the bob resumes in whichever direction it last had.
     */
    private int scrollStep = 1;
    /**
     * Shared by both scrolling-text methods: each call moves the text 4 px left, and character
     * select zeroes it when the character changes.
     */
    public int marqueeOffset = 0;
    private int animTick = 0;
    /**
     * Runs 0 to 3 while the slide bar's side pieces animate, and is -1 when idle.
     */
    private int pageTick = -1;
    /**
     * scrollX is the horizontal centre of the sliding option bar; subState is its phase: 0 sliding
     * in, 1 resting at x 88, 2 sliding out.
     */
    private int scrollX = 0;
    private int subState = 0;
    private int menuChoice = 0;
    /**
     * Set when the bar is dismissed with key -7, so that once it has slid out the screen returns
     * to its origin instead of acting on menuChoice.
     */
    private boolean confirmPending = false;
    /**
     * Slots 0 and 3 are rewritten on every bar paint to match menuOrigin.
     */
    private String[] optionLabels = {"继续游戏", "游戏设置", "游戏帮助", "回主菜单"};
    private String soundLabel = "音效选项";
    public int[] effectOffsets = {0x20003, 0x20004, 0, 0x10002};
    /**
     * Refilled on every settings paint to mirror the four rows: sound on, enlarged card, bubbles,
     * hints.
     */
    private boolean[] optionFlags = {false, false, false, false};
    /**
     * Height of the bar on the title and main menu, 44 px, so its top sits at 198 - 44 = 154.
     */
    private int barHeight = 0x2C;

    /**
     * Per-character counters indexed by character 0–7; totalGames and totalWins are sums
     * recomputed in loadStats.
     */
    private int[] landlordGames = new int[8];
    private int[] landlordWins = new int[8];
    private int[] farmerGames = new int[8];
    private int[] farmerWins = new int[8];
    private int[] coins = new int[8];
    private int[] totalGames = new int[8];
    private int[] totalWins = new int[8];
    private int[] runs = new int[8];
    /**
     * true when the character's bit in the unlock field of the save data is clear.
     */
    public boolean[] locked = new boolean[8];
    public boolean largeCardOn = true, bubblesOn = true, hintsOn = true;
    /**
     * Filled by loadCharacters; assignLineup clears the entries of characters outside the lineup.
     */
    public DialogEntry[] characters = new DialogEntry[8];
    /**
     * lineup[0] is the player's character, and lineup[1] and lineup[2] are two other distinct
     * unlocked characters picked by assignLineup. getCoins and adjustScore reach coins through it.
     */
    public int[] lineup = new int[3];
    /**
     * 0 or 1, copied from the main-menu index: 0 goes through character select and the saved
     * stats, 1 starts at once with fresh in-memory stats.
     */
    public int gameMode = 0;
    private int charIndex = 0;
    public int menuOrigin = 0;
    /**
     * flipFrom is the lower index of the two portraits in a slide, or -1 when none runs; flipDir
     * is 1 to the right and -1 to the left; flipStep runs 0–3; drawStep counts idle animation
     * frames 0–11.
     */
    private int flipFrom = -1;
    private int flipDir = 0;
    private int flipStep = 0;
    private int drawStep = 0;
    /**
     * Help text: one StringTable per tab, with its line count in textLengths, its page count of
     * eight lines in pageCount, and the current page in pageScroll.
     */
    private int[] textLengths;
    private StringTable[] textPages;
    /**
     * Layout from StringTable.wrapText as paintCharInfo reads it: element 0 is the line count and
     * element k is the length of line k-1, with the last line running to the end of the text.
     */
    private byte[] textLines;
    public int largeCardTick = 0;
    private int[] pageCount;
    private int[] pageScroll;
    private SaveData saveData = new SaveData();
    /**
     * 0 hides the toast; otherwise it counts up each paint toward toastDuration.
     */
    private int toastTicks = 0;
    private byte[] toastLines;
    public boolean toastPinned = false;
    
    public boolean dialogVisible = false;
    public int dialogType = 0;
    public int dialogChoice = 0;
    public boolean active = true;
    private String toastText = "";
    private String dialogText = "";
    private String dialogText2 = "";
    private int flickTick = 0;
    private int toastDuration = 10;
    /**
     * Built on first use by paintNumber and reused afterwards.
     */
    private SpriteSheet digitDrawer;

    // Integrity keys compared against GuardTable.guards before each method runs.
    public static int guardKey8 = 62837;
    public static int guardKey9 = 25628;
    public static int guardKey10 = 39280;
    public static int guardKey11 = 37005;
    public static int guardKey12 = 5206;
    public static int guardKey13 = 25354;


    /**
     * Seeds the shared Random from the clock; state starts at -1, so no screen is drawn until
     * update() applies a queued state.
     */
    public GameController(GameScreen game) {
        this.game = game;
        this.state = -1;
        random = new Random(System.currentTimeMillis());
        random.setSeed(System.currentTimeMillis());
    }

    public static int randomInRange(int min, int max) {
        if (guardKey11 != GuardTable.guards[11]) return 0;
        // Inclusive on both ends: (0, 7) takes |nextInt| % 8 and adds 0, which gives 0–7.
        return Math.abs(random.nextInt()) % (max - min + 1) + min;
    }

    public void loadSprites() {
        if (guardKey12 != GuardTable.guards[12]) return;
        // Creates the table and reads the four help tab texts from the 'r' loader's strings before
        // load() is called.
        table = new CardTable(this);
        pageScroll = new int[4];
        textLengths = new int[4];
        pageCount = new int[4];
        textPages = new StringTable[4];
        sprites = new SpriteLoader('r', 14, 5);
        for (int i = 0; i < 4; i++) {
            textPages[i] = new StringTable(sprites.nextStrings());
            textLengths[i] = textPages[i].count;
            pageCount[i] = textPages[i].count / 8;
            // Page count is a ceiling: 17 lines gives 17 / 8 = 2 plus one for the remainder, so 3
            // pages; 16 lines gives 2.
            if (textLengths[i] % 8 != 0) pageCount[i]++;
        }
        sprites.load();
    }

    public void initResources() {
        if (guardKey11 != GuardTable.guards[11]) return;
        // Loads the symbol, piece and effect sprite sets and the sound players, then restores the
        // saved option flags; the bar, character and menu cursors start at 0.
        symbolSprites = new SpriteLoader('s', 48, 20);
        symbolSprites.load();
        pieceSprites = new SpriteLoader('p', 81, 20);
        pieceSprites.load();
        effectSprites = new SpriteLoader('e', 44, 20);
        effectSprites.load();
        sfxStart = new MusicPlayer(0);
        sfxMove = new MusicPlayer(101);
        sfxOk = new MusicPlayer(102);
        sfxBack = new MusicPlayer(103);
        sfxError = new MusicPlayer(104);
        sfxLock = new MusicPlayer(105);
        sfxDeny = new MusicPlayer(106);
        sfxSwipe = new MusicPlayer(107);
        new MusicPlayer(108);
        sfxCancel = new MusicPlayer(109);
        sfxSelect = new MusicPlayer(1);
        sfxConfirm = new MusicPlayer(2);
        loadOptions();
        menuChoice = 0;
        charIndex = 0;
        menuIndex = 0;
    }

    public static void drawImageClipped(Graphics g, Image img, int x, int y, int srcX, int srcY, int w, int h) {
        if (guardKey13 != GuardTable.guards[13]) return;
        // The clip limits drawing to a w×h window at (x, y), and the image is offset so that
        // source point (srcX, srcY) lands on (x, y). Anchor 20 is TOP|LEFT. The clip is then reset
        // to the full 176×208 screen, so callers never inherit a narrowed clip.
        g.setClip(x, y, w, h);
        g.drawImage(img, x - srcX, y - srcY, 20);
        g.setClip(0, 0, 176, 208);
    }

    private static int stepForward(int index, int count, boolean wrap) {
        if (guardKey11 != GuardTable.guards[11]) return 0;
        // With wrap the index cycles; without wrap it clamps. For count 4 and index 3 the result
        // is 0 with wrap and 3 without. stepBack mirrors this at 0.
        index++;
        if (index >= count) {
            index = wrap ? 0 : count - 1;
        }
        return index;
    }

    private static int stepBack(int index, int count, boolean wrap) {
        if (guardKey12 != GuardTable.guards[12]) return 0;
        index--;
        if (index < 0) {
            index = wrap ? count - 1 : 0;
        }
        return index;
    }

    public void update() {
        if (guardKey11 != GuardTable.guards[11]) return;
        if (this.nextState < 0) {
            return;
        }
        // The old state is saved before onLeaveState reads prevState, and the frame counters are
        // zeroed so the new screen's animations start from their first step.
        this.prevState = this.state;
        this.state = this.nextState;
        this.confirmPending = false;
        this.nextState = -1;
        this.frame = 0;
        this.subFrame = 0;
        onLeaveState();
        hideToast();
        hideDialog();
        // pendingState is queued through changeState, which also sets transitionReady back to
        // true, and it is applied at the next update(). If the switch being applied was queued as
        // not ready, the early return still skips its setup.
        if (statePending) {
            statePending = false;
            if (!transitionReady) {
                changeState(pendingState);
                return;
            }
            changeState(pendingState);
        }
        // A transition queued with ready == false comes here and skips the per-state setup below.
        // For example, queueState(16, false) from the settings bar returns to the table without
        // stopping music, releasing sprites or resetting menuOrigin. The flag is set back to true
        // so the next transition runs its setup again.
        if (!transitionReady) {
            transitionReady = true;
            return;
        }
        // Per-state setup on entry; most screens release the four sprite sets before they paint.
        switch (this.state) {
            case 0:
                releaseSprites();
                // Starts the title loop; paintMenu stops all music on the next key in state 1.
                sfxStart.playLoop();
                return;
            case 1:
                this.menuOrigin = 0;
                releaseSprites();
                this.selected = 0;
                this.pageTick = -1;
                resetScroll();
                return;
            case 2:
                releaseSprites();
                this.selected = 0;
                return;
            case 3:
                // Entering help starts every tab at its first page.
                for (int i = 0; i < 4; i++) {
                    this.pageScroll[i] = 0;
                }
                releaseSprites();
                this.selected = 0;
                return;
            case 4:
                this.selected = 0;
                return;
            case 5:
                // menuOrigin records where menus were opened from: 0 main menu (state 1), 1
                // character select (state 5), 2 table (state 16). Options, help and settings use it
                // for background and back target.
                this.menuOrigin = 1;
                this.selected = 0;
                this.flipFrom = -1;
                this.flipStep = 0;
                this.marqueeOffset = 0;
                releaseSprites();
                // selected was just set to 0, so this always wraps the profile text that
                // paintCharInfo slices for page 0.
                if (this.selected == 0) {
                    wrapDescription(0);
                    break;
                }
                break;
            case 7:
                // largeCardTick is reset only when the settings bar opens over the table.
                if (this.menuOrigin == 2) {
                    this.largeCardTick = 0;
                }
                resetScroll();
                break;
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            default:
                break;
            case 16:
                // Entering the table stops all music and records origin 2.
                MusicPlayer.stopAll();
                this.menuOrigin = 2;
                releaseSprites();
                return;
        }
    }

    private void onLeaveState() {
        if (guardKey11 != GuardTable.guards[11]) return;
        // Only leaving character select (state 5) releases sprites; the other cases do nothing.
        switch (prevState) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                releaseSprites();
                return;
            case 6:
                break;
            case 7:
                break;
            default:
                return;
        }
    }

    public void releaseSprites() {
        if (guardKey13 != GuardTable.guards[13]) return;
        sprites.release();
        symbolSprites.release();
        pieceSprites.release();
        effectSprites.release();
    }

    private void queueState(int next, boolean ready) {
        if (guardKey9 != GuardTable.guards[9]) return;
        // Only records the request; update() performs the switch.
        transitionReady = ready;
        nextState = next;
    }

    public void changeState(int newState) {
        if (guardKey11 != GuardTable.guards[11]) return;
        // Same as queueState with ready set to true, so update() runs the new state's setup.
        queueState(newState, true);
    }

    public void fillBackground(Graphics g, int color) {
        if (guardKey9 != GuardTable.guards[9]) return;
        g.setColor(color);
        g.fillRect(0, 0, 176, 208);
    }

    public void paint(Graphics g) {
        if (guardKey13 != GuardTable.guards[13]) return;
        g.setFont(GameScreen.font);

        // Each screen handles its keys and draws in one pass; a state requested here only takes
        // effect when update() next runs.
        switch (state) {
        case 0: 
            if (keyCode != 0x0FFFFFFF) {
               changeState(1);
            }
            paintTitle(g);
            // The bar spans y 154 to 198, and the prompt is centred on an assumed 14 px text
            // height: 154 + 15 = 169.
            int barY = 198 - barHeight;
            g.setColor(0x24960);
            g.fillRect(0, barY, 176, barHeight);
            barY += (barHeight - 14) / 2;
            // The mask keeps frame cycling 0–7, so the prompt shows on 4 passes and hides on 4.
            // The four offset black copies under the white draw form an outline.
            if (frame < 4) {
               g.setColor(0);
               g.drawString("按任意键开始", 87, barY, 17);
               g.drawString("按任意键开始", 89, barY, 17);
               g.drawString("按任意键开始", 88, barY + 1, 17);
               g.drawString("按任意键开始", 88, barY - 1, 17);
               g.setColor(0xFFFFFF);
               g.drawString("按任意键开始", 88, barY, 17);
            }
            frame++;
            frame &= 7;
            break;
         case 1:
            paintMenu(g);
            break;
         case 2:
            paintSettings(g);
            break;
         case 3:
            paintHelp(g);
            break;
         case 4:
            paintSoundOptions(g);
            break;
         case 5:
            paintCharacterSelect(g);
            break;
         case 6:
            sprites.selectFrame(0);
            g.drawImage(sprites.image, 0, 0, 20);
            break;
         case 7:
            paintMenuBar(g);
            break;
         case 8:
         case 9:
         case 10:
         case 11:
         case 12:
         case 13:
         case 14:
         case 15:
         default:
            break;
         case 16:
            // Table order: the pending table state is applied first, then the table updates, takes
            // the key, and draws.
            table.applyPendingState();
            table.update();
            table.onKey(keyCode);
            table.paint(g);
      }

      // Drawn after every screen, so the dialog and toast always sit on top.
      paintDialog(g);
      paintToast(g);
    }

    private void paintMenu(Graphics g) {
        if (guardKey12 != GuardTable.guards[12]) return;
        // Any keyCode other than 0x0FFFFFFF stops all music, including the title loop that state 0
        // started.
        if (keyCode != 0x0FFFFFFF) {
            MusicPlayer.stopAll();
        }

        switch (keyCode) {
            case -5:
            case -6:
            case Canvas.KEY_NUM5:
                sfxOk.playOnce();
                // Items 0 and 1 pass the menu index straight to setGameMode, so the item order
                // fixes the mode values; item 4 asks GameScreen to stop.
                switch (menuIndex) {
                    case 0:
                    case 1:
                        setGameMode(menuIndex);
                        break;
                    case 2:
                        changeState(2);
                        break;
                    case 3:
                        changeState(3);
                        break;
                    case 4:
                        game.requestStop();
                        break;
                }
                break;
            case -2:
            case Canvas.KEY_NUM8:
                sfxMove.playOnce();
                // Up and down cycle through the five items with wrap.
                menuIndex = stepForward(menuIndex, menuItems.length, true);
                break;
            case -1:
            case Canvas.KEY_NUM2:
               sfxMove.playOnce();
               menuIndex = stepBack(menuIndex, menuItems.length, true);
        }

        paintTitle(g);
        int barY = 198 - barHeight;
        g.setColor(0x24960);
        g.fillRect(0, barY, 176, barHeight);
        paintArrow(g, 83, barY, 2);
        paintArrow(g, 83, barY + barHeight - 7, 3);
        drawShadowedText(g, menuItems[menuIndex], 88, barY + (barHeight - 14) / 2, 17, 0xFFFF00, 0);
    }

    private void paintMenuBar(Graphics g) {
        if (guardKey12 != GuardTable.guards[12]) return;
        // While a dialog is up, only its keys are handled and the method returns before any bar
        // logic or drawing; paintDialog draws the dialog.
        if (dialogVisible) {
            switch (keyCode) {
                // Closes the dialog and re-enters state 7 from the card or table origin; update()
                // then resets the bar, so it slides in again.
                case -7:
                    hideDialog();
                    switch (menuOrigin) {
                        case 1:
                            changeState(7);
                            return;
                        case 2:
                            changeState(7);
                    }
                    return;
                case -6:
                case -5:
                case Canvas.KEY_NUM5:
                    hideDialog();
                    // dialogChoice 0 is yes. At the table the question is exit: the table is
                    // released and set to pendingState 10 before leaving, to character select in
                    // mode 0 or the main menu in mode 1. Elsewhere the question is whether to
                    // save, and yes saves before going to the main menu.
                    if (dialogChoice == 0) {
                        if (menuOrigin == 2) {
                            table.release();
                            table.pendingState = 10;
                            table.applyPendingState();

                            if (gameMode == 0) {
                                startCharacter(charIndex);
                            } else {
                                changeState(1);
                            }
                        } else {
                            saveProgress();
                            changeState(1);
                        }
                    } else {
                        // No: from character select go to the main menu without saving; from the
                        // table, reopen the bar.
                        switch (menuOrigin) {
                            case 1:
                                changeState(1);
                                break;
                            case 2:
                                changeState(7);
                        }
                    }
                    // After the sound, the case falls through to the shared return below.
                    sfxOk.playOnce();
                case -4:
                case -3:
                case -2:
                case -1:
                case Canvas.KEY_NUM2:
                case Canvas.KEY_NUM3:
                case Canvas.KEY_NUM4:
                case Canvas.KEY_NUM6:
                case Canvas.KEY_NUM7:
                case Canvas.KEY_NUM8:
                default:
                    return;
            }
        }

        // Slot 0 reads continue at the table and save elsewhere; slot 3 reads back to main menu
        // from character select and exit otherwise.
        optionLabels[0] = menuOrigin == 2 ? "继续游戏" : "存储游戏";
        optionLabels[3] = menuOrigin == 1 ? "回主菜单" : "退出游戏";

        // Keys act only while the bar rests (subState 1). Back and confirm both start the
        // slide-out, and back also sets confirmPending.
        if (subState == 1) {
            switch (keyCode) {
                case -7:
                    sfxOk.playOnce();
                    subState = 2;
                    confirmPending = true;
                    break;
                case -6:
                case -5:
                case Canvas.KEY_NUM5:
                    sfxOk.playOnce();
                    subState = 2;
                    // Saving in mode 0 away from the table happens at once: the data is saved, a
                    // toast is shown, and subState returns to 1, so the bar stays and waits for
                    // another key.
                    if (menuChoice == 0 && menuOrigin != 2 && gameMode == 0) {
                        saveProgress();
                        showToast("保存成功！", 10);
                        subState = 1;
                    }
                    break;
                case -4:
                case Canvas.KEY_NUM6:
                    // Left and right cycle the four labels with wrap.
                    menuChoice = stepForward(menuChoice, 4, true);
                    sfxMove.playOnce();
                    break;
                case -3:
                case Canvas.KEY_NUM4:
                    menuChoice = stepBack(menuChoice, 4, true);
                    sfxMove.playOnce();
            }
        }

        // Bar y is 100 by default, 90 over the character card and 59 over the table.
        int scrollY = 100;

        // The bar's background is the screen it was opened from.
        switch (menuOrigin) {
            case 1:
                scrollY = 90;
                paintCharacterCard(g);
                break;
            case 2:
                scrollY = 59;
                table.paintFrameAll(g);
                table.paintTable(g);
        }

        if (menuOrigin == 1) {
            symbolSprites.selectFrame(2);
            drawImageClipped(g, symbolSprites.image, 4, 177, 0, 0, 40, 23);
            drawImageClipped(g, symbolSprites.image, 132, 177, 40, 0, 40, 23);
            symbolSprites.selectFrame(36);
            drawImageClipped(g, symbolSprites.image, 9, 182, 25, 0, 25, 13);
        }

        // advanceScroll returns true only after the bar has fully left. Back then returns to the
        // origin, and confirm acts on menuChoice. Once a dialog opens, the early return at the top
        // keeps this block from running again.
        if (advanceScroll()) {
            if (confirmPending) {
                switch (menuOrigin) {
                    case 1:
                        changeState(5);
                        break;
                    case 2:
                        changeState(16);
                }
                return;
            } else {
                // Choice 0 resumes the table through queueState(16, false) at the table or in mode
                // 1, so the table's per-state setup is skipped.
                switch (menuChoice) {
                    case 0:
                        if (menuOrigin == 2) {
                            queueState(16, false);
                        } else if (gameMode != 0) {
                            queueState(16, false);
                        }
                        break;
                    case 1:
                        changeState(2);
                        break;
                    case 2:
                        changeState(3);
                        break;
                    case 3:
                        // Choice 3 asks to confirm exit at the table with no preselected, and asks
                        // whether to save elsewhere with yes preselected.
                        if (menuOrigin == 2) {
                            showDialog("确定退出？", false);
                        } else {
                            showDialog("保存记录？", true);
                        }
                }
            }
        }

        paintSlideBar(g, scrollY);
        drawShadowedText(g, optionLabels[menuChoice], scrollX, scrollY + 21, 17, 0xFFFF00, 0);
    }

    private void paintSlideBar(Graphics g, int y) {
        if (guardKey10 != GuardTable.guards[10]) return;
        // The bar body (frame 32) is centred on scrollX, and the side-piece image is split in
        // half: the left half ends 47 px left of centre and the right half starts 47 px right.
        // While pageTick runs 0–3 the pieces use frames 30, 30, 31, 31, then pageTick returns to
        // -1.
        int x = scrollX;
        symbolSprites.selectFrame(32);
        g.drawImage(symbolSprites.image, x, y, 17);
        int halfWidth;
        if (pageTick > -1) {
            symbolSprites.selectFrame(30 + pageTick / 2);
            halfWidth = symbolSprites.image.getWidth() / 2;
            drawImageClipped(g, symbolSprites.image, x - 47 - halfWidth, y + 22, 0, 0, halfWidth, 13);
            drawImageClipped(g, symbolSprites.image, x + 47, y + 22, halfWidth, 0, halfWidth, 13);
            pageTick++;
            if (pageTick > 3) {
                pageTick = -1;
            }
        } else {
            symbolSprites.selectFrame(30);
            halfWidth = symbolSprites.image.getWidth() / 2;
            drawImageClipped(g, symbolSprites.image, x - 47 - halfWidth, y + 22, 0, 0, halfWidth, 13);
            drawImageClipped(g, symbolSprites.image, x + 47, y + 22, halfWidth, 0, halfWidth, 13);
        }
    }

    private void resetScroll() {
        if (guardKey12 != GuardTable.guards[12]) return;
        // Puts the bar back at x 0 in its slide-in phase.
        scrollX = 0;
        subState = 0;
    }

    private boolean advanceScroll() {
        if (guardKey12 != GuardTable.guards[12]) return false;
        // Moves 40 px per call. Sliding in gives 40, 80, then 120 clamped to 88, so the bar rests
        // after three calls. Sliding out from 88 gives 128, 168, 208, 248, 288, so it returns true
        // on the fifth call and on every later one, since scrollX keeps growing.
        scrollX += 40;
        switch (subState) {
            case 0:
                if (scrollX > 88) {
                    scrollX = 88;
                    subState = 1;
                }
                break;
            case 1:
                scrollX = 88;
                break;
            case 2:
                if (scrollX > 256) {
                    return true;
                }
        }

        return false;
    }

    private void paintSoundOptions(Graphics g) {
        if (guardKey12 != GuardTable.guards[12]) return;
        fillBackground(g, 0);
        switch (keyCode) {
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                // Confirm is ignored until all four letter cards are revealed at frame 12.
                // Selection 0 sets full volume and 1 mutes, then the title screen follows.
                if (frame >= 12) {
                    MusicPlayer.volume = selected == 0 ? 255 : 0;
                    changeState(0);
                }
                break;
            case -2:
            case Canvas.KEY_NUM8:
                // Two rows, clamped without wrap.
                selected++;
                if (selected > 1) {
                    selected = 1;
                }
                break;
            case -1:
            case Canvas.KEY_NUM2:
                selected--;
                if (selected < 0) {
                    selected = 0;
                }
        }

        // One card is revealed every three passes. While frame / 3 equals i, card i shows parts (2
        // + frame % 3) % 4, that is 2, 3, 0. From frame 3·i + 3 it shows the full card with its
        // character from soundLabel.
        for (int i = 0; i < 4; i++) {
            if (frame / 3 > i) {
                paintLetterCard(g, 18 + i * 35, 61, 0);
                drawShadowedText(g, soundLabel.substring(i, i + 1), 18 + i * 35 + 17, 69, 17, 0x77FD00, 0x59D3);
            }
            if (frame / 3 == i) {
                paintLetterCard(g, 18 + i * 35, 61, (2 + frame % 3) % 4);
            }
        }

        frame++;
        if (frame < 12) {
            return;
        }
        // After the reveal, frame cycles 12–15, and frame - 12 picks the cursor's animation column
        // 0–3.
        if (frame > 15) {
            frame = 12;
        }
        paintCursor(g, 51, 114 + 26 * selected, frame - 12);
        g.setColor(0xFFFF00);
        g.drawString("打开", 77, 113, 20);
        g.drawString("关闭", 77, 139, 20);
    }

    private void paintLetterCard(Graphics g, int x, int y, int part) {
        if (guardKey12 != GuardTable.guards[12]) return;
        symbolSprites.selectFrame(5);
        int srcX = 0;
        int srcW = 0;
        // Slices of symbol frame 5 by part: 0 at x 0 (35 wide), 1 at 35 (25), 2 at 60 (3), 3 at 63
        // (25), 4 at 88 (35). Any other part leaves width 0 and draws nothing.
        switch (part) {
            case 0:
                srcX = 0;
                srcW = 35;
                break;
            case 1:
                srcX = 35;
                srcW = 25;
                break;
            case 2:
                srcX = 60;
                srcW = 3;
                break;
            case 3:
                srcX = 63;
                srcW = 25;
                break;
            case 4:
                srcX = 88;
                srcW = 35;
        }
        drawImageClipped(g, symbolSprites.image, x, y, srcX, 0, srcW, 35);
    }

    private void paintCursor(Graphics g, int x, int y, int index) {
        if (guardKey8 != GuardTable.guards[8]) return;
        symbolSprites.selectFrame(10);
        // Cursor frames are 17 px columns of symbol frame 10; index 2 takes x 34–50.
        drawImageClipped(g, symbolSprites.image, x, y, index * 17, 0, 17, 15);
    }

    private void paintTitle(Graphics g) {
        if (guardKey13 != GuardTable.guards[13]) return;
        sprites.selectFrame(4);
        g.drawImage(sprites.image, 0, 0, 20);
        // animTick counts 0–5: ticks 0–1 show only the background, 2–3 overlay frame 5, 4–5
        // overlay frame 6, and it wraps to 0 on reaching 6.
        if (animTick / 2 > 0) {
            sprites.selectFrame(5 + animTick / 2 - 1);
            g.drawImage(sprites.image, 77, 40, 20);
        }
        animTick++;
        if (animTick / 2 > 2) {
            animTick = 0;
        }
    }

    private void paintHelp(Graphics g) {
        if (guardKey12 != GuardTable.guards[12]) return;
        int old;
        switch (keyCode) {
            // Back returns to the main menu from origin 0 and to the option bar otherwise.
            case -7:
                switch (menuOrigin) {
                    case 0:
                        changeState(1);
                        break;
                    case 1:
                        changeState(7);
                        break;
                    case 2:
                        changeState(7);
                }
                break;
            case -4:
            case Canvas.KEY_NUM6:
                // Tabs don't wrap. A newly selected tab opens at its first page, while pressing at
                // an end keeps the current page.
                old = selected;
                selected = stepForward(selected, 4, false);
                if (selected != old) {
                    pageScroll[selected] = 0;
                }
                break;
            case -3:
            case Canvas.KEY_NUM4:
                old = selected;
                selected = stepBack(selected, 4, false);
                if (selected != old) {
                    pageScroll[selected] = 0;
                }
                break;
            case -2:
            case Canvas.KEY_NUM8:
                // Paging clamps to 0 through pageCount - 1 for the current tab.
                pageScroll[selected] = stepForward(pageScroll[selected], pageCount[selected], false);
                break;
            case -1:
            case Canvas.KEY_NUM2:
                pageScroll[selected] = stepBack(pageScroll[selected], pageCount[selected], false);
        }

        g.setColor(0x45DAE);
        g.fillRect(0, 0, 176, 208);
        g.setColor(0x93D6B);
        g.fillRect(0, 38, 176, 140);
        g.setColor(0x1D91BF);
        g.drawLine(0, 36, 176, 36);
        g.setColor(0x394F);
        g.drawLine(0, 37, 176, 37);
        g.setColor(0x394F);
        g.drawLine(0, 178, 176, 178);
        g.setColor(0x1D91BF);
        g.drawLine(0, 179, 176, 179);
        g.setColor(0xFFFF00);

        // Tab backs come from frame 11 (column 0 for the selected tab, 34 for the rest). Labels
        // come from frame 12 in 29 px columns, inset 3 px into each 40 px tab.
        symbolSprites.selectFrame(11);
        for (int i = 0; i < 4; i++) {
            drawImageClipped(g, symbolSprites.image, 8 + 40 * i, 7, i == selected ? 0 : 34, 0, 34, 24);
        }

        symbolSprites.selectFrame(12);
        for (int i = 0; i < 4; i++) {
            drawImageClipped(g, symbolSprites.image, 8 + 40 * i + 3, 12, i * 29, 0, 29, 24);
        }

        // Arrows appear only where more pages exist; adding frame makes them bob vertically.
        if (pageScroll[selected] > 0) {
            paintArrow(g, 162, 38 + frame, 2);
        }

        if (pageScroll[selected] < pageCount[selected] - 1) {
            paintArrow(g, 162, 178 - frame - 11, 3);
        }

        int y = 43;
        int index = pageScroll[selected] * 8;
        for (int i = 0; i < 8 && index < textLengths[selected]; i++) {
            g.drawString(textPages[selected].getString(index), 12, y, 20);
            index++;
            y += 14;
        }

        g.drawString("- " + (pageScroll[selected] + 1) + "/" + pageCount[selected] + " -", 88, 183, 17);

        // frame swings between -1 and 3: it climbs to 3, turns once above 2, falls to -1, and
        // turns once below 0.
        if (frame > 2) {
            scrollStep = -1;
        }
        if (frame < 0) {
            scrollStep = 1;
        }
        frame += scrollStep;

        GameScreen.drawRightText(g, "返回", 0xffff00);
    }

    private void paintSettings(Graphics g) {
        if (guardKey10 != GuardTable.guards[10]) return;
        switch (keyCode) {
        case -7:
            sfxOk.playOnce();
            switch (menuOrigin) {
            case 0:
                changeState(1);
                break;
            case 1: 
                changeState(7);
                break;
            case 2: 
                changeState(7);
            }
            break;
         case -6:
         case -5:
         case Canvas.KEY_NUM5:
            switch (selected) {
            case 0:
               // Only the last three rows reach save data, through saveOptions, which saveProgress
               // calls; the volume is not part of that record.
               MusicPlayer.volume = MusicPlayer.volume == 0 ? 255 : 0;
               sfxOk.playOnce();
               break;
            case 1:
               largeCardOn = !largeCardOn;
               // Toggling the enlarged card restarts its tick.
               largeCardTick = 0;
               sfxOk.playOnce();
               break;
            case 2:
               bubblesOn = !bubblesOn;
               sfxOk.playOnce();
               break;
            case 3:
               hintsOn = !hintsOn;
               // Turning hints back on at the table also calls table.updateSuggestion().
               if (hintsOn && menuOrigin == 2) {
                  table.updateSuggestion();
               }

               sfxOk.playOnce();
               break;
            default:
            }
            break;
         case -2:
         case Canvas.KEY_NUM8:
            sfxMove.playOnce();
            selected = stepForward(selected, 4, true);
            break;
         case -1:
         case Canvas.KEY_NUM2:
            sfxMove.playOnce();
            selected = stepBack(selected, 4, true);
      }

      // The sound row shows on only when the volume is exactly 255.
      optionFlags[0] = MusicPlayer.volume == 255;
      optionFlags[1] = largeCardOn;
      optionFlags[2] = bubblesOn;
      optionFlags[3] = hintsOn;
      int y = 0;
      int x = 38;
      // Layout follows the origin: the title with rows from y 106, the character card with rows
      // from y 70, or the table with rows moved to x 70, y 68.
      switch (menuOrigin) {
         case 0:
            y = 106;
            paintTitle(g);
            break;
         case 1:
            y = 70;
            paintCharacterCard(g);
            break;
         case 2:
            y = 68;
            x = 70;
            table.paintFrameAll(g);
            table.paintTable(g);
      }

      symbolSprites.selectFrame(35);

      for (int i = 0; i < 4; i++) {
         // Row i sits at y + 22·i; frame 35 supplies source row 0 for the selected row and row 18
         // for the others.
         drawImageClipped(g, symbolSprites.image, x, y + i * 22, 0, i == selected ? 0 : 18, 93, 18);
      }

      symbolSprites.selectFrame(33);

      for (int i = 0; i < 4; i++) {
         // Frame 33 holds the row labels in 13 px bands and, at y 52, the on (x 0) and off (x 14)
         // switch icons.
         drawImageClipped(g, symbolSprites.image, x + 20, y + i * 22 + 2, 0, i * 13, 27, 13);
         drawImageClipped(g, symbolSprites.image, x + 58, y + i * 22 + 2, optionFlags[i] ? 0 : 14, 52, 13, 13);
      }

      if (menuOrigin == 1) {
         symbolSprites.selectFrame(2);
         drawImageClipped(g, symbolSprites.image, 4, 177, 0, 0, 40, 23);
         drawImageClipped(g, symbolSprites.image, 132, 177, 40, 0, 40, 23);
         symbolSprites.selectFrame(36);
         drawImageClipped(g, symbolSprites.image, 9, 182, 25, 0, 25, 13);
      }
    }

    private void paintCharacterCard(Graphics g) {
        if (guardKey11 != GuardTable.guards[11]) return;
        sprites.selectFrame(12);
        g.drawImage(sprites.image, 0, 0, 20);
        // The portrait is clipped to a 44×59 window at (17, 3), which cuts off the sliding frames
        // outside it.
        g.setClip(17, 3, 44, 59);

        // flipFrom < 7 also keeps flipFrom + 1 a valid index. Moving left from 0 sets flipFrom to
        // -1 and moving right from 7 leaves it at 7, so neither end plays a slide.
        if (flipFrom > -1 && flipFrom < 7) {
            // With flipDir 1, steps 0–2 move the old portrait from x 20 to 0 to -20 and step 3
            // places the next one at 40; the other direction mirrors this. After step 3 the slide
            // ends and the idle animation restarts.
            if (flipDir == 1) {
                if (flipStep <= 2) {
                    // The conditional binds as locked ? 80 : flipFrom·10, so a locked character
                    // shows frame 80 and any other shows frame index·10.
                    pieceSprites.selectFrame(locked[flipFrom] ? 80 : 0 + flipFrom * 10);
                    g.drawImage(pieceSprites.image, 20 - 20 * flipStep, 6, 20);
                }
                if (flipStep > 2) {
                    pieceSprites.selectFrame(locked[flipFrom + 1] ? 80 : 0 + (flipFrom + 1) * 10);
                    g.drawImage(pieceSprites.image, 40 - (flipStep - 3), 6, 20);
                }
            } else {
                if (flipStep <= 2) {
                    pieceSprites.selectFrame(locked[flipFrom + 1] ? 80 : 0 + (flipFrom + 1) * 10);
                    g.drawImage(pieceSprites.image, 20 + 20 * flipStep, 6, 20);
                }
                if (flipStep > 2) {
                    pieceSprites.selectFrame(locked[flipFrom] ? 80 : 0 + flipFrom * 10);
                    g.drawImage(pieceSprites.image, 0 + (flipStep - 3), 6, 20);
                }
            }

            flipStep++;
            if (flipStep > 3) {
                flipFrom = -1;
                flipStep = 0;
                drawStep = 0;
            }
        } else if (drawStep <= 11 && !locked[charIndex]) {
            pieceSprites.selectFrame(0 + 10 * charIndex + 7);
            drawImageClipped(g, pieceSprites.image, 20, 6, 0, drawStep % 4 * 40, 40, 40);
            drawStep++;
        } else {
            pieceSprites.selectFrame(locked[charIndex] ? 80 : 0 + charIndex * 10);
            g.drawImage(pieceSprites.image, 20, 6, 20);
        }

        g.setClip(0, 0, 176, 208);
        sprites.selectFrame(11);
        g.drawImage(sprites.image, 17, 3, 20);

        // Side arrows appear only where another character exists in that direction, since indexes
        // 0–7 don't wrap.
        if (charIndex > 0) {
            paintArrow(g, 6, 20, 0);
        }
        if (charIndex < 7) {
            paintArrow(g, 65, 20, 1);
        }

        // A locked character gets placeholder glyphs (frame 45) instead of stats. An unlocked one
        // shows its category icon (column 0 when category is 0, else 13), kind and coin numbers,
        // the name image from frame 13 + index, and the name plate.
        if (locked[charIndex]) {
            symbolSprites.selectFrame(0);
            g.drawImage(symbolSprites.image, 94, 7, 20);
            symbolSprites.selectFrame(45);
            for (int i = 0; i < 3; i++) {
                g.drawImage(symbolSprites.image, 22 + 12 * i, 46, 20);
                g.drawImage(symbolSprites.image, 99 + 12 * i, 26, 20);
                g.drawImage(symbolSprites.image, 99 + 12 * i, 44, 20);
            }
            g.drawImage(symbolSprites.image, 80, 7, 20);
            g.drawImage(symbolSprites.image, 139, 7, 20);
        } else {
            symbolSprites.selectFrame(29);
            drawImageClipped(g, symbolSprites.image, 88, 7, characters[charIndex].category == 0 ? 0 : 13, 0, 13, 13);
            symbolSprites.selectFrame(0);
            g.drawImage(symbolSprites.image, 104, 7, 20);
            paintNumber(g, characters[charIndex].kind, 146, 8, 8, false);
            paintNumber(g, coins[charIndex], 102, 26, 8, false);
            symbolSprites.selectFrame(13 + charIndex);
            g.drawImage(symbolSprites.image, 101, 44, 20);
            paintNamePlate(g, charIndex, 20, 45);
        }

        symbolSprites.selectFrame(2);
        drawImageClipped(g, symbolSprites.image, 4, 177, 0, 0, 40, 23);
        symbolSprites.selectFrame(36);
        drawImageClipped(g, symbolSprites.image, 9, 182, 0, 0, 25, 13);
        symbolSprites.selectFrame(28);

        // Levels above 10 add a half star: level 13 draws three stars 14 px apart, then the 7 px
        // half; level 4 draws four stars.
        int level = characters[charIndex].level;
        int x = 54;
        for (int i = 0; i < (level > 10 ? level - 10 : level); i++) {
            drawImageClipped(g, symbolSprites.image, x, 182, 0, 0, 13, 12);
            x += 14;
        }

        if (level > 10) {
            drawImageClipped(g, symbolSprites.image, x, 182, 13, 0, 7, 12);
        }
    }

    private void paintCharacterSelect(Graphics g) {
        if (guardKey8 != GuardTable.guards[8]) return;
        // Handles dialog keys only. Confirm with choice 0 clears this character's record and saves
        // it; choice 1 falls through to -7, which just hides the dialog. The method then returns
        // without drawing the card.
        if (dialogVisible) {
            switch (keyCode) {
                case -6:
                case -5:
                case Canvas.KEY_NUM5:
                    hideDialog();
                    if (dialogChoice == 0) {
                        resetCharacter(charIndex);
                        showToast("记录已清除！", 10);
                        sfxOk.playOnce();
                        return;
                    }
                case -7:
                    hideDialog();
            }
            return;
        } else {
            switch (keyCode) {
                // Opens the option bar over the card; entering state 5 set menuOrigin to 1.
                case -6:
                    sfxOk.playOnce();
                    changeState(7);
                    break;
                case -5:
                case Canvas.KEY_NUM5:
                    // A locked character can't be picked; otherwise assignLineup fills the lineup
                    // and queues the table.
                    if (locked[charIndex]) {
                        showToast("角色被锁定！", 10);
                        sfxDeny.playOnce();
                        return;
                    }
                    sfxOk.playOnce();
                    assignLineup(charIndex);
                    break;
                case -4:
                case Canvas.KEY_NUM6:
                    // A slide starts from the current portrait even when the index can't move;
                    // paintCharacterCard skips the slide for the out-of-range flipFrom values.
                    int prev = charIndex;
                    flipFrom = charIndex;
                    flipStep = 0;
                    flipDir = 1;
                    charIndex = stepForward(charIndex, 8, false);
                    if (charIndex != prev) {
                        sfxMove.playOnce();
                        marqueeOffset = 0;
                    }
                    // && binds before ||, so the text is rewrapped for the profile page always and
                    // for the biography page only when the character is unlocked; a locked
                    // character then forces the profile page.
                    if (selected == 0 || selected == 5 && !locked[charIndex]) {
                        wrapDescription(selected);
                    }
                    if (locked[charIndex]) {
                        selected = 0;
                    }
                    break;
                case -3:
                case Canvas.KEY_NUM4:
                    prev = charIndex;
                    flipFrom = charIndex - 1;
                    flipStep = 0;
                    flipDir = -1;
                    charIndex = stepBack(charIndex, 8, false);
                    if (charIndex != prev) {
                        sfxMove.playOnce();
                        marqueeOffset = 0;
                    }
                    if (selected == 0 || selected == 5 && !locked[charIndex]) {
                        wrapDescription(selected);
                    }
                    if (locked[charIndex]) {
                        selected = 0;
                    }
                    break;
                case -2:
                case Canvas.KEY_NUM8: prev = selected;
                    // Six pages without wrap: 0 profile, 1 games, 2 overall, 3 landlord, 4 farmer,
                    // 5 biography, as paintCharInfo draws them. A locked character stays on page
                    // 0.
                    selected = stepForward(selected, 6, false);
                    if (locked[charIndex]) {
                        selected = 0;
                    }
                    if (selected == 0 || selected == 5 && !locked[charIndex]) {
                        wrapDescription(selected);
                    }
                    if (prev != selected) {
                        sfxMove.playOnce();
                    }
                    break;
                case -1:
                case Canvas.KEY_NUM2: prev = selected;
                    selected = stepBack(selected, 6, false);
                    if (locked[charIndex]) {
                        selected = 0;
                    }
                    if (selected == 0 || selected == 5 && !locked[charIndex]) {
                        wrapDescription(selected);
                    }
                    if (prev != selected) {
                        sfxMove.playOnce();
                    }
                    break;
                // KEY_NUM0 asks to clear the record, with "no" preselected.
                case Canvas.KEY_NUM0:
                    sfxOk.playOnce();
                    showDialog("清除记录？", false);
            }
        }

        paintCharacterCard(g);
        symbolSprites.selectFrame(41);
        // The page marker runs from y 88 to 142: 54·selected / 5 gives 0, 10, 21, 32, 43, 54.
        g.drawImage(symbolSprites.image, 161, 88 + 54 * selected / 5, 20);

        // A locked character shows the three unlock-condition lines from choices. An unlocked one
        // shows the page title (the character title on page 0), the page body and the scrolling
        // note.
        if (locked[charIndex]) {
            drawShadowedText(g, "解锁条件", 22, 62, 20, 0xFBFD00, 0x324709);
            g.setColor(0xffff00);
            for (int i = 0; i < 3; i++) {
                g.drawString(characters[charIndex].choices[i], 11, 88 + 22 * i, 20);
            }
        } else {
            drawShadowedText(g, selected > 0 ? Layout.pageTitles[selected] : characters[charIndex].title, 22, 62, 20, 0xFBFD00, 0x324709);
            paintCharInfo(g, charIndex, selected);
            drawScrollingText(g, characters[charIndex].note, 6, 155, 164, 22, 0xffff00, 0x203400);
        }
    }

    private void wrapDescription(int type) {
        if (guardKey10 != GuardTable.guards[10]) return;
        // Builds the same text paintCharInfo builds and stores its wrap layout in textLines; the
        // two must stay in step or the substring bounds no longer match. Type 0 is the subtitle,
        // with the star rating appended unless starOnOwnRow is set; any other type uses the
        // biography. Level 13 gives "3.5" and level 4 gives "4".
        String text = type == 0 ? characters[charIndex].subtitle : Layout.biographies[charIndex];
        int level = characters[charIndex].level;
        if (type == 0 && !Layout.starOnOwnRow[charIndex]) {
            String lvl = "星级：";
            text = text + lvl;
            if (level > 10) {
                text = text + "" + (level - 10) + ".5";
            } else {
                text = text + "" + level;
            }
        }
        textLines = StringTable.wrapText(text, 150, 8);
    }

    private void paintCharInfo(Graphics g, int mode, int index) {
        if (guardKey10 != GuardTable.guards[10]) return;
        // mode is the character index (callers pass charIndex), and index is the page.
        String text = characters[mode].subtitle;
        int level = characters[mode].level;
        String lvlStr = "星级：";

        if (level > 10) {
            lvlStr = lvlStr + (level - 10) + ".5";
        } else {
            lvlStr = lvlStr + level;
        }
        // The star rating is appended only when Layout.starOnOwnRow is false, matching
        // wrapDescription. Otherwise it is drawn below, on its own row after the wrapped lines.
        if (index == 0 && !Layout.starOnOwnRow[mode]) {
            text = text + lvlStr;
        }
        int start;
        int end;

        switch (index) {
            case 0:
                start = 0;
                end = 0;
                // Page 0 slices the text by textLines: with {3, 5, 6, 4}, a 15-character text
                // gives [0,5), [5,11), [11,15). At most four lines are drawn 18 px apart from y
                // 81, and the clamp keeps end inside the text.
                for (int i = 0; i < 4; i++) {
                    if (i >= textLines[0]) {
                        break;
                    }
                    if (i == 0) {
                        start = 0;
                    } else {
                        start += textLines[i];
                    }

                    if (i + 1 >= textLines[0]) {
                        end = text.length();
                    } else {
                        end = start + textLines[i + 1];
                    }

                    if (end >= text.length()) {
                        end = text.length();
                    }

                    g.setColor(0xffff00);
                    g.drawString(text.substring(start, end), 9, 81 + 18 * i, 20);
                }
                // The star row goes under the last line, at y 81 + 18·count.
                if (Layout.starOnOwnRow[mode]) {
                    g.drawString(lvlStr, 9, 81 + 18 * textLines[0], 20);
                }
                break;
            case 1:
                g.setColor(0xffff00);
                g.drawString("地主：" + landlordGames[mode] + "场", 11, 94, 20);
                g.drawString("农民：" + farmerGames[mode] + "场", 11, 121, 20);
                break;
            case 2: {
                g.setColor(0xffff00);
                g.drawString("赢：" + (landlordWins[mode] + farmerWins[mode]) + "场", 11, 86, 20);
                // Losses are games minus wins, summed across both roles.
                int games = landlordGames[mode] + farmerGames[mode];
                int wins = landlordWins[mode] + farmerWins[mode];
                g.drawString("输：" + (games - wins) + "场", 11, 109, 20);
                String rate = "0.00%";
                if (games != 0 && wins != 0) {
                    // Two decimals from integer maths: 1 of 8 gives 12 and 1250 % 100 = 50, so
                    // "12.50%"; 1 of 11 gives 909 % 100 = 9, padded to "9.09%". The wins != 0 test
                    // also keeps games == 0 from dividing.
                    rate = "" + (wins * 100 / games) + "." + ("" + (100 + wins * 100 * 100 / games % 100)).substring(1) + "%";
                }
                g.drawString("胜率：" + rate, 11, 132, 20);
                break;
            }
            // Pages 3 and 4 repeat the page 2 layout for the landlord role and the farmer role
            // alone, with the same rate formula.
            case 3: {
                g.setColor(0xffff00);
                g.drawString("赢：" + landlordWins[mode] + "场", 11, 86, 20);
                g.drawString("输：" + (landlordGames[mode] - landlordWins[mode]) + "场", 11, 109, 20);
                int games = landlordGames[mode];
                int wins = landlordWins[mode];
                String rate = "0.00%";
                if (games != 0 && wins != 0) {
                    rate = "" + (wins * 100 / games) + "." + ("" + (100 + wins * 100 * 100 / games % 100)).substring(1) + "%";
                }
                g.drawString("胜率：" + rate, 11, 132, 20);
                break;
            }
            case 4: {
                g.setColor(0xffff00);
                g.drawString("赢：" + farmerWins[mode] + "场", 11, 86, 20);
                g.drawString("输：" + (farmerGames[mode] - farmerWins[mode]) + "场", 11, 109, 20);
                int games = farmerGames[mode];
                int wins = farmerWins[mode];
                String rate = "0.00%";
                if (games != 0 && wins != 0) {
                    rate = "" + (wins * 100 / games) + "." + ("" + (100 + wins * 100 * 100 / games % 100)).substring(1) + "%";
                }
                g.drawString("胜率：" + rate, 11, 132, 20);
                break;
            }
            case 5:
                start = 0;
                end = 0;
                // The biography page uses the same slicing without the four-line cap.
                for (int i = 0; i < textLines[0]; i++) {
                    if (i == 0) {
                        start = 0;
                    } else {
                        start += textLines[i];
                    }

                    if (i + 1 >= textLines[0]) {
                        end = Layout.biographies[mode].length();
                    } else {
                        end = start + textLines[i + 1];
                    }

                    if (end >= Layout.biographies[mode].length()) {
                        end = Layout.biographies[mode].length();
                    }
                    g.setColor(0xffff00);
                    g.drawString(Layout.biographies[mode].substring(start, end), 9, 81 + 18 * i, 20);
                }
        }
    }

    public void paintNamePlate(Graphics g, int character, int x, int y) {
        if (guardKey9 != GuardTable.guards[9]) return;
        symbolSprites.selectFrame(39);
        // Name plates are stacked 13 px bands in frame 39, one per character index.
        drawImageClipped(g, symbolSprites.image, x, y, 0, character * 13, 37, 13);
    }

    public void drawScrollingText(Graphics g, String text, int x, int y, int w, int h, int color, int shadow) {
        if (guardKey9 != GuardTable.guards[9]) return;
        // The text enters at the right edge of the w-wide window and moves 4 px left per call. It
        // restarts once it has travelled its own width plus w: with w 164 and a 100 px text, the
        // offset resets at 67, since 268 > 264.
        g.setClip(x, y, w, h);
        drawOutlinedText(g, text, x + w - marqueeOffset * 4, y + (h - 14) / 2, 20, color, shadow);
        marqueeOffset++;
        if (marqueeOffset * 4 > textWidth(text) + w) {
            marqueeOffset = 0;
        }
        g.setClip(0, 0, 176, 208);
    }

    public int drawScrollingMarkedText(Graphics g, String text, String marker, int x, int y, int w, int h, int color, int altColor) {
        if (guardKey11 != GuardTable.guards[11]) return 0;
        g.setClip(x, y, w, h);
        // Same marquee as drawScrollingText, but the wrap length uses the text without markers,
        // and the return value is the x just past its last character.
        int startX = x + w - marqueeOffset * 4;
        String plain = drawMarkedText(g, text, startX, y + (h - 14) / 2, marker, color, altColor);
        marqueeOffset++;
        if (marqueeOffset * 4 > textWidth(plain) + w) {
            marqueeOffset = 0;
        }
        g.setClip(0, 0, 176, 208);
        return startX + textWidth(plain);
    }

    // Segments separated by the marker alternate between the two colours; returns the text without markers.
    private String drawMarkedText(Graphics g, String text, int x, int y, String marker, int color, int altColor) {
        if (guardKey12 != GuardTable.guards[12]) return null;
        String plain = "";
        boolean useColor = true;
        // Each marker found flips the colour, and the text is cut one character past it, so the
        // marker is treated as one character. "a|b|c" with "|" draws a, b, c in color, altColor,
        // color and returns "abc". A marker at index 0 flips the colour without drawing anything.
        for (int idx = text.indexOf(marker); idx >= 0; idx = (text = text.substring(idx + 1, text.length())).indexOf(marker)) {
            g.setColor(useColor ? color : altColor);
            useColor = !useColor;
            if (idx > 0) {
                String part = text.substring(0, idx);
                g.drawString(part, x, y, 20);
                plain = plain + part;
                x += textWidth(part);
            }
        }
        g.setColor(useColor ? color : altColor);
        g.drawString(text, x, y, 20);
        return plain + text;
    }

    public static int textWidth(String text) {
        if (guardKey9 != GuardTable.guards[9]) return 0;
        return GameScreen.font.stringWidth(text);
    }

    public void paintArrow(Graphics g, int x, int y, int dir) {
        if (guardKey11 != GuardTable.guards[11]) return;
        symbolSprites.selectFrame(1);
        int srcX = 0;
        int srcW = 0;
        // Arrow slices of symbol frame 1, all 11 px tall: dirs 0 and 1 are 7 wide at x 0 and 7,
        // and dirs 2–4 are 11 wide at 14, 25 and 36. Any other dir draws nothing.
        switch (dir) {
            case 0:
                srcX = 0;
                srcW = 7;
                break;
            case 1:
                srcX = 7;
                srcW = 7;
                break;
            case 2:
                srcX = 14;
                srcW = 11;
                break;
            case 3:
                srcX = 25;
                srcW = 11;
                break;
            case 4:
                srcX = 36;
                srcW = 11;
        }
        drawImageClipped(g, symbolSprites.image, x, y, srcX, 0, srcW, 11);
    }

    public void setGameMode(int mode) {
        if (guardKey9 != GuardTable.guards[9]) return;
        gameMode = mode;
        // Both modes load the saved stats and character data first. Mode 1 then overwrites the
        // stat arrays with 100 coins and zero counts and starts the table with a random unlocked
        // character. The retry loop needs at least one unlocked character to end; a first-run save
        // unlocks three.
        loadStats();
        loadCharacters();

        if (gameMode == 1) {
            for (int i = 0; i < 8; i++) {
                coins[i] = 100;
                landlordGames[i] = 0;
                landlordWins[i] = 0;
                farmerGames[i] = 0;
                farmerWins[i] = 0;
                totalGames[i] = 0;
                totalWins[i] = 0;
                runs[i] = 0;
            }

            int index;
            while (locked[index = randomInRange(0, 7)]);
            assignLineup(index);
        } else {
            changeState(5);
        }
    }

    public void paintPanel(Graphics g, int y) {
        if (guardKey8 != GuardTable.guards[8]) return;
        // Centres the panel body (frame 7) at x 88. flickTick cycles 0–7, and frame 38 is drawn a
        // second time during ticks 0–3.
        sprites.selectFrame(7);
        g.drawImage(sprites.image, 88, y, 17);
        symbolSprites.selectFrame(38);
        g.drawImage(symbolSprites.image, 30, y + 4, 20);

        if (flickTick / 4 == 0) {
            symbolSprites.selectFrame(38);
            g.drawImage(symbolSprites.image, 30, y + 4, 20);
        }

        flickTick++;
        if (flickTick > 7) {
            flickTick = 0;
        }
    }

    public void showDialog(String text, boolean default_yes) {
        if (guardKey8 != GuardTable.guards[8]) return;
        dialogType = 0;
        dialogVisible = true;
        // dialogChoice 0 is the yes button, and default_yes picks which button starts highlighted.
        // Type 0 is a yes/no row toggled with left and right.
        dialogChoice = default_yes ? 0 : 1;
        dialogText = text;
    }

    public void showConfirmDialog(String message, String message2, boolean param3) {
        if (guardKey12 != GuardTable.guards[12]) return;
        // Type 1 shows two stacked lines toggled with up and down; choice 0 highlights the upper
        // one.
        dialogType = 1;
        dialogText = message;
        dialogText2 = message2;
        dialogVisible = true;
        dialogChoice = param3 ? 0 : 1;
    }

    public void hideDialog() {
        if (guardKey13 != GuardTable.guards[13]) return;
        dialogType = 0;
        dialogVisible = false;
        dialogText = "";
    }

    private void paintDialog(Graphics g) {
        if (guardKey11 != GuardTable.guards[11]) return;
        if (!dialogVisible) {
            return;
        }

        // Only sounds and toggling happen here; the screen painters act on confirm. Because
        // paint() runs them first, they see dialogChoice as it was before this pass's toggle.
        switch (keyCode) {
            case -7:
            case -6:
            case -5:
                sfxOk.playOnce();
                break;
            case -4:
            case -3:
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM6:
                if (dialogType == 0) {
                    sfxMove.playOnce();
                    dialogChoice = dialogChoice == 0 ? 1 : 0;
                }
                break;
            case -2:
            case -1:
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM8:
                if (dialogType == 1) {
                    sfxMove.playOnce();
                    dialogChoice = dialogChoice == 0 ? 1 : 0;
                }
        }

        paintPanel(g, 46);

        if (dialogType == 0) {
            drawOutlinedText(g, dialogText, 88, 71, 17, 0xffffff, 0x3B2600);
            symbolSprites.selectFrame(46);
            g.drawImage(symbolSprites.image, dialogChoice == 0 ? 61 : 89, 91, 20);
            g.setColor(0xFBFD00);
            g.drawString("是", 73, 95, 17);
            g.drawString("否", 101, 95, 17);
        }

        if (dialogType == 1) {
            g.setColor(0x2381FF);
            // The highlight box moves 20 px down for choice 1, to y 89 instead of 69.
            g.fillRect(48, 69 + (dialogChoice == 0 ? 0 : 20), 80, 22);
            g.setColor(0xE4BC59);
            g.drawRect(48, 69 + (dialogChoice == 0 ? 0 : 20), 80, 22);
            g.setColor(0x2381FF);
            g.drawRect(49, 70 + (dialogChoice == 0 ? 0 : 20), 78, 20);
            drawOutlinedText(g, dialogText, 88, 74, 17, 0xffffff, 0x3B2600);
            drawOutlinedText(g, dialogText2, 88, 95, 17, 0xffffff, 0x3B2600);
        }
    }

    public void showToast(String toastText, int duration) {
        if (guardKey11 != GuardTable.guards[11]) return;
        // toastTicks starts at 1, so paintToast shows the toast at once. Duration -1 pins it until
        // hideToast, which update() calls on every state change. Text is wrapped to a 120 px
        // width.
        toastTicks = 1;
        this.toastText = toastText;
        this.toastDuration = duration;
        toastLines = StringTable.wrapText(this.toastText, 120, 6);
        if (duration == -1) {
            toastPinned = true;
        }
    }

    public void hideToast() {
        if (guardKey12 != GuardTable.guards[12]) return;
        toastTicks = 0;
        toastLines = null;
        toastDuration = 10;
        toastPinned = false;
    }

    private void paintToast(Graphics g) {
        if (guardKey9 != GuardTable.guards[9]) return;
        if (toastTicks <= 0) {
            return;
        }

        paintPanel(g, 46);
        // One line is centred at y 81; otherwise up to two wrapped lines go at y 71 and 91, sliced
        // by toastLines the same way paintCharInfo slices textLines.
        if (toastLines[0] == 1) {
            drawOutlinedText(g, toastText, 88, 81, 17, 0xffffff, 0x3B2600);
        } else {
            int start = 0;
            int end = 0;
            for (int i = 0; i < 2; i++) {
                if (i >= toastLines[0]) {
                    break;
                }
                if (i == 0) {
                    start = 0;
                } else {
                    start += toastLines[i];
                }

                if (i + 1 >= toastLines[0]) {
                    end = toastText.length();
                } else {
                    end = start + toastLines[i + 1];
                }
                if (end >= toastText.length()) {
                    end = toastText.length();
                }
                g.setColor(0xffff00);
                drawOutlinedText(g, toastText.substring(start, end), 88, 71 + 20 * i, 17, 0xffffff, 0x3B2600);
            }
        }

        if (toastDuration == -1) {
            return;
        }

        // A duration of 10 shows the toast on nine passes: it is drawn at ticks 1–9, and the ninth
        // increment reaches 10 and hides it.
        toastTicks++;
        if (toastTicks >= toastDuration) {
            toastTicks = 0;
        }
    }

    public void paintSeatFrame(Graphics g, boolean landlord, int x, int y, int color) {
        if (guardKey10 != GuardTable.guards[10]) return;
        // Frame 9 for the landlord and 10 otherwise, then a 38×38 fill in color inset 3 px.
        sprites.selectFrame(landlord ? 9 : 10);
        g.drawImage(sprites.image, x, y, 20);
        g.setColor(color);
        g.fillRect(x + 3, y + 3, 38, 38);
    }

    private static void drawOutlinedText(Graphics g, String text, int x, int y, int anchor, int color, int shadow) {
        if (guardKey9 != GuardTable.guards[9]) return;
        // The outline comes from four diagonal offsets under the main colour; drawShadowedText
        // below uses the four orthogonal offsets instead.
        g.setColor(shadow);
        g.drawString(text, x + 1, y + 1, anchor);
        g.setColor(shadow);
        g.drawString(text, x - 1, y + 1, anchor);
        g.setColor(shadow);
        g.drawString(text, x + 1, y - 1, anchor);
        g.setColor(shadow);
        g.drawString(text, x - 1, y - 1, anchor);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    private static void drawShadowedText(Graphics g, String text, int x, int y, int anchor, int color, int shadow) {
        if (guardKey8 != GuardTable.guards[8]) return;
        g.setColor(shadow);
        g.drawString(text, x + 1, y, anchor);
        g.setColor(shadow);
        g.drawString(text, x - 1, y, anchor);
        g.setColor(shadow);
        g.drawString(text, x, y + 1, anchor);
        g.setColor(shadow);
        g.drawString(text, x, y - 1, anchor);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    private static int countDigits(int value) {
        if (guardKey12 != GuardTable.guards[12]) return 0;
        // Counts the digits of |value|: 0 gives 1, and 305 gives 3 (one each for 30 and 3).
        int count = 1;
        for (int i = Math.abs(value) / 10; i > 0; i /= 10) {
            count++;
        }
        return count;
    }

    public void paintNumber(Graphics g, int value, int x, int y, int spacing, boolean showPlus) {
        if (guardKey13 != GuardTable.guards[13]) return;
        // Built once from sprites image 8 and reused on later calls.
        if (digitDrawer == null) {
            digitDrawer = new SpriteSheet(sprites.getImage(8), 7, 10);
        }

        int sign = 0;
        if (value > 0) {
            sign = 1;
        }
        if (value < 0) {
            sign = -1;
        }

        int absValue = Math.abs(value);
        int digits = countDigits(absValue);

        // Frame 10 goes before positive values when showPlus is set and frame 11 before negative
        // ones, each moving x by 11. Digits are then drawn right to left: -305 at x 100 with
        // spacing 8 puts the sign at 100 and 3, 0, 5 at 111, 119, 127.
        if (sign == 1 && showPlus) {
            digitDrawer.drawFrame(g, x, y, 0, 10);
            x += 10 + 1;
        }

        if (sign == -1) {
            digitDrawer.drawFrame(g, x, y, 0, 11);
            x += 10 + 1;
        }

        int pos = x + (digits - 1) * spacing;
        for (int i = 0; i < digits; i++) {
            digitDrawer.drawFrame(g, pos, y, 0, absValue % 10);
            pos -= spacing;
            absValue /= 10;
        }
    }

    public void loadCharacters() {
        if (guardKey11 != GuardTable.guards[11]) return;
        try {
            // Skips one leading byte, then reads eight DialogEntry records from stream 13. Any
            // exception is caught and ignored, which leaves the entries created up to that point.
            DataInputStream in = sprites.openStream(13);
            in.readByte();
            for (int i = 0; i < 8; i++) {
                characters[i] = new DialogEntry();
                characters[i].read(in);
            }
            in.close();
        } catch (Exception e) {
        }
    }

    private void loadStats() {
        if (guardKey12 != GuardTable.guards[12]) return;
        // Copies each character's stats from SaveData fields addressed by a base value and the
        // character index; the totals are recomputed rather than read.
        for (int i = 0; i < 8; i++) {
            coins[i] = saveData.readField(4, i);
            landlordGames[i] = saveData.readField(516, i);
            landlordWins[i] = saveData.readField(1028, i);
            farmerGames[i] = saveData.readField(1540, i);
            farmerWins[i] = saveData.readField(2052, i);
            totalGames[i] = landlordGames[i] + farmerGames[i];
            totalWins[i] = landlordWins[i] + farmerWins[i];
            runs[i] = saveData.readField(2564, i);
        }
        

        // Bit 4 of the options record marks that the save data has been initialised.
        if ((saveData.readField(3076, 0) >> 4 & 1) == 0) {
            // Sets bit 4 and keeps the low four option bits, then saves 100 coins for every
            // character. The unlock field is written after saveProgress because saveCharacter also
            // writes it from locked[]; writing 7 last leaves characters 0, 1 and 2 unlocked.
            saveData.writeField(0x10 | saveData.readField(3076, 0) & 0xf, 3076, 0);
            for (int i = 0; i < 8; i++) {
                coins[i] = 100;
            }
            saveProgress();
            saveData.writeField(7, 3140, 0);
            saveData.save();
        }

        // A set bit i means unlocked: 7 unlocks characters 0–2 and locks 3–7.
        int unlockField = saveData.readField(3140, 0);
        for (int i = 0; i < 8; i++) {
            locked[i] = (unlockField >> i & 1) == 0;
        }
    }

    public void saveProgress() {
        if (guardKey10 != GuardTable.guards[10]) return;
        // Writes all eight characters, each with its own save() call, then the option bits.
        for (int i = 0; i < 8; i++) {
            saveCharacter(i);
        }
        saveOptions();
    }

    private void saveCharacter(int index) {
        if (guardKey12 != GuardTable.guards[12]) return;
        saveData.writeField(coins[index], 4, index);
        saveData.writeField(landlordGames[index], 516, index);
        saveData.writeField(landlordWins[index], 1028, index);
        saveData.writeField(farmerGames[index], 1540, index);
        saveData.writeField(farmerWins[index], 2052, index);
        saveData.writeField(runs[index], 2564, index);

        // The unlock field is rebuilt from locked[] on every character save: bit i is 1 for an
        // unlocked character, the same rule loadStats reads back.
        int lockField = 0;
        for (int i = 0; i < 8; i++) {
            lockField &= ~(1 << i);
            lockField |= (locked[i] ? 0 : 1) << i;
        }

        saveData.writeField(lockField, 3140, 0);
        saveData.save();
    }

    private void loadOptions() {
        if (guardKey10 != GuardTable.guards[10]) return;
        // A set bit means off: bit 1 enlarged card, bit 2 chat bubbles, bit 3 hints. A cleared
        // field means all on.
        largeCardOn = (saveData.readField(3076, 0) >> 1 & 1) == 0;
        bubblesOn = (saveData.readField(3076, 0) >> 2 & 1) == 0;
        hintsOn = (saveData.readField(3076, 0) >> 3 & 1) == 0;
    }

    private void saveOptions() {
        if (guardKey12 != GuardTable.guards[12]) return;
        int value = 0;
        value |= (largeCardOn ? 0 : 1) << 1;
        value |= (bubblesOn ? 0 : 1) << 2;
        value |= (hintsOn ? 0 : 1) << 3;
        // Bits 1–3 are rebuilt from the flags. The mask ~0xE keeps every other bit, including the
        // bit 4 first-run mark.
        value |= saveData.readField(3076, 0) & ~0xE;
        saveData.writeField(value, 3076, 0);
        saveData.save();
    }

    private void resetCharacter(int index) {
        if (guardKey13 != GuardTable.guards[13]) return;
        // Resets one character to 100 coins and zero counts and saves it at once.
        coins[index] = 100;
        landlordGames[index] = 0;
        landlordWins[index] = 0;
        farmerGames[index] = 0;
        farmerWins[index] = 0;
        totalGames[index] = 0;
        totalWins[index] = 0;
        runs[index] = 0;
        saveCharacter(index);
    }

    private void assignLineup(int index) {
        if (guardKey8 != GuardTable.guards[8]) return;
        // Fills lineup[1] and lineup[2] with distinct unlocked characters chosen at random; the
        // loop needs at least three unlocked characters to end. Characters outside the lineup are
        // cleared, which is why startCharacter reloads character data. Finally the table resets
        // and state 16 is queued.
        for (int i = 0; i < 3; i++) {
            lineup[i] = -1;
        }
        lineup[0] = index;
        int count = 1;
        int candidate;
        while (count < 3) {
            candidate = randomInRange(0, 7);
            boolean valid = true;
            for (int i = 0; i < count; i++) {
                if (lineup[i] == candidate) {
                    valid = false;
                    break;
                }
            }
            if (valid && !locked[candidate]) {
                lineup[count] = candidate;
                count++;
            }
        }

        for (int i = 0; i < 8; i++) {
            if (i != lineup[0] && i != lineup[1] && i != lineup[2]) {
                characters[i].clear();
            }
        }

        table.reset();
        changeState(16);
    }

    public void adjustScore(int delta, int mode) {
        if (guardKey10 != GuardTable.guards[10]) return;
        // Only lineup[0]'s coins change: they rise by delta when mode is 0 and otherwise fall by
        // delta / 2 with integer division, so delta 25 costs 12.
        for (int i = 0; i < 3; i++) {
            if (i == 0) {
                if (i != mode) {
                    coins[lineup[i]] -= delta / 2;
                } else {
                    coins[lineup[i]] += delta;
                }
            }
        }
    }

    public void recordResult(boolean landlord, int score) {
        if (guardKey12 != GuardTable.guards[12]) return;
        int idx = lineup[0];
        // A score above 0 counts as a win in lineup[0]'s role for this game.
        totalGames[idx]++;
        if (landlord) {
            landlordGames[idx]++;
            if (score > 0) {
                landlordWins[idx]++;
            }
        } else {
            farmerGames[idx]++;
            if (score > 0) {
                farmerWins[idx]++;
            }
        }
    }

    public int getCoins(int index) {
        if (guardKey8 != GuardTable.guards[8]) return 0;
        // index is a seat in lineup, not a character index.
        return coins[lineup[index]];
    }

    public boolean checkAchievement() {
        if (guardKey12 != GuardTable.guards[12]) return false;
        // Tests the unlock condition for the player's character. Characters 0–2 need characters 0,
        // 1 and 2 to have five wins each. Characters 3 and 4 need 15 games as landlord or farmer
        // at 60% or more: 9 of 15 gives 60 and passes, 8 gives 53. Character 5 needs 30 wins at
        // 70% overall. Character 6 needs 15 wins in each role at 60% overall. Character 7 always
        // gives false.
        int idx = lineup[0];
        switch (lineup[0]) {
            case 0:
            case 1:
            case 2:
                if (landlordWins[0] + farmerWins[0] >= 5 && landlordWins[1] + farmerWins[1] >= 5 && landlordWins[2] + farmerWins[2] >= 5) {
                    return true;
                }
                break;
            case 3:
                if (landlordGames[idx] >= 15 && landlordWins[idx] * 100 / landlordGames[idx] >= 60) {
                    return true;
                }
                break;
            case 4:
                if (farmerGames[idx] >= 15 && farmerWins[idx] * 100 / farmerGames[idx] >= 60) {
                    return true;
                }
                break;
            case 5:
                if (farmerWins[idx] + landlordWins[idx] >= 30 && (farmerWins[idx] + landlordWins[idx]) * 100 / (landlordGames[idx] + farmerGames[idx]) >= 70) {
                    return true;
                }
                break;
            case 6:
                if (farmerWins[idx] >= 15 && landlordWins[idx] >= 15 && (farmerWins[idx] + landlordWins[idx]) * 100 / (landlordGames[idx] + farmerGames[idx]) >= 60) {
                    return true;
                }
        }

        return false;
    }

    private static String formatRate(int wins, int games) {
        if (guardKey8 != GuardTable.guards[8]) return null;
        // Same two-decimal formula as paintCharInfo, but the zero case reads "0.0%".
        String rate = "0.0%";
        if (games != 0 && wins != 0) {
            rate = "" + (wins * 100 / games) + "." + ("" + (100 + wins * 100 * 100 / games % 100)).substring(1) + "%";
        }
        return rate;
    }

    public String getRecordText() {
        if (guardKey12 != GuardTable.guards[12]) return null;
        String line = "";
        // Builds a progress line for lineup[0] that matches the condition checkAchievement tests;
        // characters 0–2 report the wins of their own index.
        int idx = lineup[0];
        switch (lineup[0]) {
        case 0: 
            line = "周星星已赢" + (landlordWins[0] + farmerWins[0]) + "次。";
            break;
         case 1:
            line = "如花已赢" + (landlordWins[1] + farmerWins[1]) + "次。";
            break;
         case 2:
            line = "老千已赢" + (landlordWins[2] + farmerWins[2]) + "次。";
            break;
         case 3:
            line = "已做地主" + landlordGames[idx] + "次。" + "地主胜率：" + formatRate(landlordWins[idx], landlordGames[idx]) + "。";
            break;
         case 4:
            line = "已做农民" + farmerGames[idx] + "次。" + "农民胜率：" + formatRate(farmerWins[idx], farmerGames[idx]) + "。";
            break;
         case 5: 
            line = "已赢" + (farmerWins[idx] + landlordWins[idx]) + "次。" + "胜率：" + formatRate(farmerWins[idx] + landlordWins[idx], farmerGames[idx] + landlordGames[idx]) + "。";
            break;
         case 6:
            line = "地主赢" + landlordWins[idx] + "次。" + "农民赢" + farmerWins[idx] + "次。" + "总胜率：" + formatRate(farmerWins[idx] + landlordWins[idx], farmerGames[idx] + landlordGames[idx]) + "。";
            break;
         case 7:
            line = "胜" + (farmerWins[idx] + landlordWins[idx]) + "次。胜率：" + formatRate(farmerWins[idx] + landlordWins[idx], farmerGames[idx] + landlordGames[idx]) + "。";
      }

      return line;
    }

    public void startCharacter(int index) {
        if (guardKey11 != GuardTable.guards[11]) return;
        // Reloads character data because assignLineup clears the unused entries, then opens
        // character select on index.
        charIndex = index;
        loadCharacters();
        changeState(5);
    }

    public int getRuns(int index) {
        if (guardKey11 != GuardTable.guards[11]) return 0;
        return runs[index];
    }

    /**
     * reset == true clears the run count, otherwise adds one; getRuns returns the same value.
     */
    public void updateRuns(boolean reset, int index) {
        if (guardKey10 != GuardTable.guards[10]) return;
        if (reset) {
            runs[index] = 0;
        } else {
            runs[index]++;
        }
    }
}
