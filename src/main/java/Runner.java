/**
 * Simulates one runner on a four-lane scrolling track. Each frame, update() reads the map tile
 * under the runner (or 30 pixels ahead for computer runners), adjusts speed from moveState, runs
 * the handler for the current mode, and then advances in 20-hundredth steps, re-reading the tile
 * at each new pixel so obstacles, boosts and ramps act mid-frame. A jump (state 3) is moved by
 * moveVertical and ended by checkLanding, which grades the landing by comparing pose with the
 * cell's code. Position, lane and state go to the shared GameState after every update, where the
 * computer logic and isBlockedByOther read other runners back. render() draws from the fields the
 * last update() left, including frameIndex from pickFrame().
 */
public final class Runner {
    private GameState gameState;
    private LevelLoader map;
    public int walkAccel;
    public int runAccel;
    public int minSpeed;
    public int maxSpeed;
    public int tolerance;
    /**
     * Hundredths of a pixel per frame; the movement loop in update() turns each 20 of it into one
     * 20-hundredth step of fixedPosX.
     */
    public int speed;
    /**
     * Held between 20 and 30 by updatePose; 25 is the neutral value that hits, slowdowns and flat
     * landings reset to, and landings grade it against cellCode.
     */
    public byte pose;
    public int posX;
    /**
     * Position in hundredths of a pixel; posX is only ever assigned as this divided by 100.
     */
    public int fixedPosX;
    public int lapsDone;
    /**
     * Together with tableOffset, a cache for loadTile: the map index of the current tile and the
     * pixel where it starts, so scans resume there instead of at index 0.
     */
    public int tableIndex;
    public int tableOffset;
    public byte lane;
    /**
     * Pixels moved vertically per frame while airborne; moveVertical decrements it every frame, so
     * positive values rise and negative values fall.
     */
    public int jumpDistance;
    public int fallTimer;
    public int hitTimer;
    public int stunTimer;
    /**
     * Rises by one per frame while sprinting and drains by one otherwise; once it passes 72 in
     * mode 0 the runner is stunned.
     */
    public int charge;
    public int cooldown;
    public int frameCount;
    /**
     * 0 loses 20 speed per frame, 1 accelerates by walkAccel toward minSpeed, and 2 accelerates by
     * runAccel up to maxSpeed while building charge.
     */
    public byte moveState;
    public int posY;
    /**
     * One-frame lane requests: changeLane reads them in mode 0, and update() clears them at the
     * end of every frame.
     */
    public boolean moveRight;
    public boolean moveLeft;
    /**
     * While airborne these step pose down or up each frame; setJumpDistance also reads them to
     * trade speed for jump length.
     */
    public boolean lowerPose;
    public boolean raisePose;
    public byte tileId;
    public int tileCol;
    /**
     * The stackDelta of the current cell; it is the pose a landing is graded against and the pose
     * the runner snaps to on the ground.
     */
    public int cellCode;
    public byte frameIndex;
    /**
     * Selects the handler in update(): 0 normal, 1 hit (updateHit), 2 slowed (updateSlow), 3
     * stunned.
     */
    public byte mode;
    /**
     * 0 means on the ground, 3 airborne until checkLanding, and 4 down while fallTimer counts to
     * zero.
     */
    public byte state;
    /**
     * Kind 1 is steered by updateInput and looks 30 pixels ahead; kind 0 gets vibration, screen
     * shake, HUD bars and a fixed screen position in render.
     */
    public byte kind;
    public byte playerIndex;

    public Runner(GameState gameState, byte bike, byte player, LevelLoader loader, byte startKind, byte startLane) {

        this.gameState = gameState;
        this.playerIndex = player;

        this.map = loader;
        this.kind = startKind;
        this.lane = startLane;

        // resetFields does not touch the bike limits, so setBikeParams runs after it and before
        // minSpeed is published below.
        resetFields();


        setBikeParams(bike);


        // Starts at the lane's base height without stack depth; computeY adds the depth on the
        // first ground update.
        this.posY = loader.getBaseHeight(startLane);

        this.fixedPosX = 0;
        this.posX = this.fixedPosX / 100;


        // Publishing now lets other runners' lane checks and catch-up logic see this runner before
        // its first update().
        gameState.setPosition(player, this.posX);
        gameState.setLane(player, lane);
        gameState.setRunnerState(player, state);
        gameState.setMinSpeed(player, this.minSpeed);
    }

    /**
     * Fields not listed here, such as jumpDistance, hitTimer, stunTimer, cooldown and the
     * position, keep their Java default of 0 from construction.
     */
    private void resetFields() {

        this.speed = 0;
        this.pose = 25;


        this.state = 0;


        this.moveRight = false;
        this.moveLeft = false;
        this.lowerPose = false;
        this.raisePose = false;
        this.moveState = 0;
        this.mode = 0;


        this.tableIndex = 0;
        this.tableOffset = 0;
        this.tileId = 0;
        this.tileCol = 0;
        this.lapsDone = 0;
        this.fallTimer = 0;
        this.charge = 0;
        this.frameCount = 0;
    }

    public final void update() {
        // Tracks the last whole pixel so tiles are re-read only when posX actually changes.
        int prevX = this.posX;


        // A computer runner reads the tile 30 pixels ahead so updateInput can dodge before
        // reaching it; updateInput reloads the tile at posX before it returns.
        if (kind == 1) {
            loadTile(30);
            updateInput();
        } else loadTile(0);

        // Speed is adjusted before the mode handler, so a tile that sets speed in the handler
        // overrides this frame's acceleration.
        updateSpeed();

        // Airborne or downed runners skip every mode handler; their speed is changed only by
        // landings and tiles.
        if (this.state == 0) {
            if (this.mode == 3)    // 眩晕（体力透支）
            {
                // Stunned runners lose 20 speed per frame whatever moveState is; stunTimer starts
                // at 50, so the stun lasts 50 frames.
                this.speed -= 20;
                if (this.speed < 0) {
                    this.speed = 0;
                }
                this.stunTimer--;
                if (this.stunTimer <= 0) {
                    this.mode = 0;
                }
            } else {
                if (this.mode == 0)        // 正常模式
                {
                    // The lane changes first so the tile checks that follow use the new lane.
                    changeLane();
                    applyTileAction();
                    applyTileEffect();
                    computeY();
                } else if (this.mode == 1)        // 受击模式
                {
                    updateHit();
                    computeY();
                } else if (this.mode == 2)        // 减速模式
                {
                    updateSlow();
                }
            }
        }


        // The condition re-reads speed on every pass, so speed 450 gives passes at 0 to 440 (23
        // passes, 460 hundredths), and a tile that sets speed to 100 at step 100 ends the loop
        // when 120 < 100 fails.
        for (int step = 0; step < abs(this.speed); step += 20) {
            if (this.speed >= 0) {
                this.fixedPosX += 20;
            } else {
                this.fixedPosX -= 20;
            }
            this.posX = this.fixedPosX / 100;


            // Five 20-hundredth passes make one pixel; tiles are re-read only on crossing a pixel,
            // which keeps the tile cache moving forward with posX.
            if (this.posX != prevX) {
                prevX = this.posX;
                loadTile(0);

                // The counter rises each time the runner reaches column 36 of tile 108; on the
                // second time a sprinting runner drops to moveState 1.
                if (this.tileId == 108 && this.tileCol == 36) {
                    this.lapsDone++;

                    if (this.lapsDone == 2 && this.moveState == 2) {
                        this.moveState = 1;
                    }
                }


                // Hit or slowed runners ignore tiles while moving; the inner test repeats because
                // applyTileAction can switch the mode to 1 or 2 on this very pixel.
                if (this.state == 0 && (this.mode == 0 || this.mode == 3)) {
                    applyTileAction();
                    applyTileEffect();

                    if ((this.mode == 0 || this.mode == 3)) {
                        // Jumps start only here, on the pixel where the runner enters a trigger
                        // column, so a runner standing still never takes off.
                        tryStartAction();
                        computeY();
                    }
                }
            }

        }


        // Sprinting is cancelled while down; when fallTimer runs out the runner is back on the
        // ground in normal mode with the animation restarted.
        if (this.state == 4) {
            if (this.moveState == 2) {
                this.moveState = 1;
            }
            this.fallTimer--;
            if (this.fallTimer <= 0) {
                this.state = 0;
                this.mode = 0;
                this.frameCount = 0;
            }
        }


        // The pose changes before the vertical move so that checkLanding grades this frame's pose.
        if (this.state == 3) {
            updatePose();
            moveVertical();
        }


        // cooldown is set to 3 on a player landing. Shake 1 is set at landing, -1 two frames
        // later, and 0 on the frame after that.
        if (this.cooldown > 0) {
            // cooldown is only set by checkLanding for kind 0, so the shake sequence belongs to
            // that runner's landings.
            this.cooldown--;
            if (this.cooldown == 1) {
                this.gameState.setShake(-1);
            } else if (this.cooldown == 0) {
                this.gameState.setShake(0);
            }
        }


        // Other runners read these values for their overtaking and collision checks in later
        // updates.
        this.gameState.setPosition(playerIndex, this.posX);
        this.gameState.setLane(playerIndex, this.lane);
        this.gameState.setRunnerState(playerIndex, this.state);

        // Chosen after all state changes of the frame, so render draws the final state.
        this.frameIndex = pickFrame();

        this.frameCount++;

        // Lane requests last one frame; updateInput or external input must set them again each
        // frame.
        this.moveRight = false;
        this.moveLeft = false;
    }

    /**
     * Example with bike 0 in moveState 1 at speed 600: +8 then -20 leaves 588, a net loss of 12
     * per frame, until within 20 of 460, when speed snaps to 460; below 460 it gains 8 per frame.
     */
    private void updateSpeed() {
        if (this.moveState == 1) {
            if (this.mode != 3) {
                this.charge--;
            }
            if (this.charge < 0) {
                this.charge = 0;
            }


            // Acceleration applies only on the ground in normal mode, while charge keeps changing
            // in every state.
            if (this.state == 0 && this.mode == 0) {

                this.speed += this.walkAccel;

                if (this.speed >= this.minSpeed) {
                    if (this.speed > this.minSpeed + 20) {
                        this.speed -= 20;
                    } else {
                        this.speed = this.minSpeed;
                    }
                }
            }
        } else if (this.moveState == 2) {
            // Charge is frozen while stunned, so the stun neither builds nor drains it.
            if (this.mode != 3) {
                this.charge++;
            }
            // From charge 0, 72 sprint frames reach 72 and the 73rd exceeds it, stunning a runner
            // in mode 0; in modes 1 and 2 charge is capped at 72 and the stun waits until the
            // runner is back in mode 0.
            if (this.charge > 72) {
                this.charge = 72;

                if (this.mode == 0) {
                    this.mode = 3;
                    this.charge = 0;
                    this.stunTimer = 50;
                }
            }

            if (this.state == 0 && this.mode == 0) {

                this.speed += this.runAccel;

                if (this.speed > this.maxSpeed) {
                    this.speed = this.maxSpeed;
                }
            }
        } else if (this.moveState == 0) {
            if (this.mode != 3) {
                this.charge--;
            }
            if (this.charge < 0) {
                this.charge = 0;
            }
            if (this.state == 0 && this.mode == 0) {

                // Coasting loses 20 per frame with a floor of 0, e.g. 460 stops after 23 frames.
                this.speed -= 20;
                if (this.speed < 0) {
                    this.speed = 0;
                }
            }
        }
    }


    /**
     * On tiles 71 to 79, a step into the next lane is allowed only if both lanes have the same
     * isTileOnLane result. Elsewhere the step is always taken. The lane is then held within 0 to 3.
     */
    private void changeLane() {
        if (this.moveRight) {
            if (this.tileId > 70 && this.tileId < 80) {
                // Example with tile 71, which covers lanes 0 and 1: from lane 1 moving right into
                // lane 2, one lane is covered and the other is not, so there is no step; from lane
                // 2 into lane 3 neither is covered, so the step is taken.
                if (isTileOnLane(this.tileId, this.lane)) {
                    if (isTileOnLane(this.tileId, this.lane + 1)) {
                        this.lane++;
                    }
                } else if (!isTileOnLane(this.tileId, this.lane + 1)) {
                    this.lane++;
                }
            } else {
                this.lane++;
            }
            if (this.lane >= 3) {
                this.lane = 3;
            }
        } else if (this.moveLeft) {
            if (this.tileId > 70 && this.tileId < 80) {
                if (isTileOnLane(this.tileId, this.lane)) {
                    if (isTileOnLane(this.tileId, this.lane - 1)) {
                        this.lane--;
                    }
                } else if (!isTileOnLane(this.tileId, this.lane - 1)) {
                    this.lane--;
                }
            } else {
                this.lane--;
            }
            if (this.lane <= 0) {
                this.lane = 0;
            }
        }
    }


    private void tryStartAction() {
        if (canTriggerAction()) {
            // posY is snapped to the ground while state is still not 3, because computeY does
            // nothing during a jump.
            computeY();

            this.state = 3;
            this.frameCount = 0;
            // The starting pose comes from the cell one column behind, the cell the runner is
            // leaving.
            this.pose = (byte) this.map.stackDelta(this.tileId, this.tileCol - 1, this.lane);


            // Each branch makes its own random draw, so a computer runner may end up with neither
            // flag set; updateInput rewrites both flags every frame while airborne.
            if (this.kind == 1) {
                if (GameCanvas.randomUpTo(3) == 0) {
                    this.raisePose = true;
                } else if (GameCanvas.randomUpTo(3) == 1) {
                    this.lowerPose = true;
                }
            }
            // The distance depends on the speed and on the pose flags set just above.
            setJumpDistance();
        } else {
            this.state = 0;
        }
        // On the ground the pose follows the cell's code for 20, 22, 23, 25, 27, 28 and 30; codes
        // 21, 24, 26 and 29 leave the pose as it was.
        if (this.state != 3) {
            switch (this.cellCode) {
                case 20:
                    this.pose = 20;
                    break;
                case 21:
                    break;
                case 22:
                    this.pose = 22;
                    break;
                case 23:
                    this.pose = 23;
                    break;
                case 24:
                    break;
                case 25:
                    this.pose = 25;
                    break;
                case 26:
                    break;
                case 27:
                    this.pose = 27;
                    break;
                case 28:
                    this.pose = 28;
                    break;
                case 29:
                    break;
                case 30:
                    this.pose = 30;
            }
        }
    }

    //  是否在当前位置触发动作。
    private boolean canTriggerAction() {
        // Tiles 71 to 76 fire at column 15 in the same lane pairs as isTileOnLane, and tile 107
        // fires at column 69 in lanes 0 and 1, at any non-negative speed.
        if (this.speed >= 0) {
            switch (this.tileId) {
                case 71:
                    if (this.tileCol == 15 && (this.lane == 0 || this.lane == 1)) {
                        return true;
                    }
                    break;
                case 72:
                    if (this.tileCol == 15 && (this.lane == 2 || this.lane == 3)) {
                        return true;
                    }
                    break;
                case 73:
                    if (this.tileCol == 15 && (this.lane == 0 || this.lane == 3)) {
                        return true;
                    }
                    break;
                case 74:
                    if (this.tileCol == 15 && (this.lane == 1 || this.lane == 2)) {
                        return true;
                    }
                    break;
                case 75:
                    if (this.tileCol == 15 && (this.lane == 0 || this.lane == 2)) {
                        return true;
                    }
                    break;
                case 76:
                    if (this.tileCol == 15 && (this.lane == 1 || this.lane == 3)) {
                        return true;
                    }
                    break;
                case 107:
                    if (this.tileCol == 69 && (this.lane == 0 || this.lane == 1)) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        // Tiles 101 to 108 fire at the listed columns in any lane, but only at speed 200 or more:
        // tile 103 at column 14 fires at speed 250 but not at 150.
        if (this.speed >= 200) {
            switch (this.tileId) {
                case 101:
                case 102:
                    if (this.tileCol == 22 || this.tileCol == 28) {
                        return true;
                    }
                    break;
                case 103:
                    if (this.tileCol == 10 || this.tileCol == 14) {
                        return true;
                    }
                    break;
                case 104:
                    if (this.tileCol == 22 || this.tileCol == 27) {
                        return true;
                    }
                    break;
                case 105:
                    if (this.tileCol == 11 || this.tileCol == 16) {
                        return true;
                    }
                    break;
                case 106:
                    if (this.tileCol == 25 || this.tileCol == 59 || this.tileCol == 103) {
                        return true;
                    }
                    break;
                case 107:
                    if (this.tileCol == 25 || this.tileCol == 117) {
                        return true;
                    }
                    break;
                case 108:
                    if (this.tileCol == 25 || this.tileCol == 47) {
                        return true;
                    }
                    break;
                default:
                    return false;
            }
        }


        return false;
    }

    //  根据速度等级和动作类型，设置最终跳跃距离以及速度修正。
    private void setJumpDistance() {
        // Example for tiles 71 to 76 with bike 0: speed 450 gives distance 9 and speed 550; speed
        // 650 gives 11 and is then capped at 660.
        switch (this.tileId) {


            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
            case 76:
                if (this.speed >= 0 && this.speed < 300) {
                    this.jumpDistance = 5;
                } else if (this.speed >= 300 && this.speed < 400) {
                    this.jumpDistance = 8;
                } else if (this.speed >= 400 && this.speed < 500) {
                    this.jumpDistance = 9;
                } else if (this.speed >= 500 && this.speed < 600) {
                    this.jumpDistance = 10;
                } else if (this.speed >= 600) {
                    this.jumpDistance = 11;
                }

                this.speed += 100;
                if (this.speed >= this.maxSpeed) {
                    this.speed = this.maxSpeed;
                }
                break;
            default:
                // A pose of 25 taken from a flat cell behind gives a short hop: distance 0 below
                // speed 300, or 2 at 300 and above, which also costs 100 speed.
                if (this.pose == 25) {
                    if (this.speed >= 0 && this.speed < 300) {
                        this.jumpDistance = 0;
                    }
                    if (this.speed >= 300) {
                        this.jumpDistance = 2;
                        this.speed -= 100;
                    }
                    break;
                }
                // Bands of 100 from speed 200 upward; below 200 no branch matches and jumpDistance
                // keeps its value from the previous jump.
                if (this.speed >= 200 && this.speed < 300) {
                    this.jumpDistance = 5;
                } else if (this.speed >= 300 && this.speed < 400) {
                    this.jumpDistance = 6;
                } else if (this.speed >= 400 && this.speed < 500) {
                    this.jumpDistance = 7;
                } else if (this.speed >= 500 && this.speed < 600) {
                    this.jumpDistance = 8;
                } else if (this.speed >= 600) {
                    this.jumpDistance = 9;
                }
                // Lowering the pose buys 2 more pixels for 200 speed, raising gives 2 fewer at no
                // cost, and neither costs 100; e.g. speed 450 with lowerPose gives distance 9 and
                // speed 250.
                if (this.lowerPose) {
                    this.speed -= 200;
                    this.jumpDistance += 2;
                } else if (this.raisePose) {
                    this.jumpDistance -= 2;
                } else {
                    this.speed -= 100;
                }


                if (this.kind == 1) {
                    this.moveRight = false;
                    this.moveLeft = false;
                    break;
                }
                break;
        }
    }

    //  根据当前 lane 和瓦片位置，计算垂直坐标
    private void computeY() {
        // posY grows downward, so the ground is the lane's base height plus the cell's stack
        // depth; during a jump moveVertical alone moves posY.
        if (this.state != 3) {
            this.posY = this.map.getBaseHeight(this.lane) + this.map.getStackDepth(this.tileId, this.tileCol, this.lane);
        }
    }

    // 垂直方向跳跃
    //  根据 jumpDistance 每帧上下移动角色，直到跳跃结束或发生着陆。
    private void moveVertical() {
        // Example with jumpDistance 5: over the next frames the runner rises 4, 3, 2, 1 and 0
        // pixels, then falls 1, 2, 3 and so on, a 10-pixel rise.
        if (this.state == 3) {
            this.jumpDistance--;
        }
        for (int step = 0; step < abs(this.jumpDistance); step++) {
            if (this.jumpDistance >= 0) {
                this.posY--;
            } else {
                this.posY++;
            }
            // Landing is tested after every single pixel, so the fall stops at the first pixel
            // that reaches the ground instead of overshooting by the frame's full step.
            checkLanding();
            if (this.state != 3) {
                return;
            }
        }
    }

    //  检查着陆，并根据姿态与地面的吻合程度调整速度和状态
    private void checkLanding() {
        // A landing at the bare base height in lanes 0 and 1 of tile 107, columns 69 to 131, puts
        // the runner into slowed mode at speed 80; the general ground test below still runs in the
        // same call.
        if (this.tileId == 107 && this.tileCol >= 69 && this.tileCol < 132 && (this.lane == 0 || this.lane == 1) && this.posY == this.map.getBaseHeight(this.lane)) {
            this.state = 0;
            this.mode = 2;
            this.pose = 25;
            this.frameCount = 0;
            this.speed = 80;
        }
        if (this.posY >= this.map.getBaseHeight(this.lane) + this.map.getStackDepth(this.tileId, this.tileCol, this.lane)) {
            this.state = 0;
            this.frameCount = 0;

            // Only kind 0 vibrates and starts the three-frame shake run by the cooldown code in
            // update().
            if (this.kind == 0 && GameSound.isVibraEnabled()) {
                GameSound.vibrate();
            }
            if (this.kind == 0) {
                this.cooldown = 3;
                this.gameState.setShake(1);
            }
            // Grades the gap between pose and cellCode: with bike 3 (tolerance 1) and pose 25, a
            // gap of 1 gives speed 350, code 27 (gap 2, within 3) gives 250, and code 30 (gap 5,
            // within 5) gives 150; a larger gap is a crash.
            if (this.pose == this.cellCode) {

                this.speed -= 0;
            } else if (this.pose - this.tolerance <= this.cellCode && this.pose + this.tolerance >= this.cellCode) {

                if (this.tolerance >= 2) {
                    this.speed -= 0;
                } else {
                    // The three bands set speed outright rather than subtracting, so a slow runner
                    // can come out of a graded landing faster than it went in.
                    this.speed = 350;
                }
            } else if (this.pose - 2 - this.tolerance <= this.cellCode && this.pose + 2 + this.tolerance >= this.cellCode) {
                this.speed = 250;
            } else if (this.pose - 4 - this.tolerance <= this.cellCode && this.pose + 4 + this.tolerance >= this.cellCode) {
                this.speed = 150;
            } else {
                // The crash puts the runner into hit mode for a 10-frame timer; speed is forced to
                // 100 on codes 20 to 23 and otherwise only capped at 100.
                this.mode = 1;
                this.frameCount = 0;
                this.hitTimer = 10;
                this.pose = 25;
                if (this.cellCode >= 20 && this.cellCode <= 23) {
                    this.speed = 100;
                } else if (this.speed > 100) {
                    this.speed = 100;
                }
            }
            // Hit or slowed landings keep pose 25; all others snap to the cell's code using the
            // same table as tryStartAction.
            if (this.mode != 1 && this.mode != 2) {
                switch (this.cellCode) {
                    case 20:
                        this.pose = 20;
                        break;
                    case 21:
                        break;
                    case 22:
                        this.pose = 22;
                        break;
                    case 23:
                        this.pose = 23;
                        break;
                    case 24:
                        break;
                    case 25:
                        this.pose = 25;
                        break;
                    case 26:
                        break;
                    case 27:
                        this.pose = 27;
                        break;
                    case 28:
                        this.pose = 28;
                        break;
                    case 29:
                        break;
                    case 30:
                        this.pose = 30;
                        break;
                }
            }
        }
    }

    //  更新角色姿态，控制角色的下蹲或抬升动作。
    private void updatePose() {
        // Raising wins when both flags are set; the pose moves one step per frame and is clamped
        // to 20..30.
        if (this.raisePose) {
            this.pose++;
            if (this.pose >= 30) {
                this.pose = 30;
            }
        } else if (this.lowerPose) {
            this.pose--;
            if (this.pose <= 20) {
                this.pose = 20;
            }
        }
    }


    //  判断给定的 tile 是否作用于该 lane。
    private boolean isTileOnLane(int tile, int lane) {
        // Tiles 1 to 79 use their last digit: 1 covers lanes 0 and 1, 2 covers 2 and 3, 3 covers 0
        // and 3, 4 covers 1 and 2, 5 covers 0 and 2, 6 covers 1 and 3, 7 covers every lane, and 0,
        // 8 or 9 cover none; e.g. tile 34 covers lanes 1 and 2.
        if (tile > 0 && tile < 80) {
            switch (tile % 10) {
                case 1:
                    if (lane == 0 || lane == 1) {
                        return true;
                    }
                    break;
                case 2:
                    if (lane == 2 || lane == 3) {
                        return true;
                    }
                    break;
                case 3:
                    if (lane == 0 || lane == 3) {
                        return true;
                    }
                    break;
                case 4:
                    if (lane == 1 || lane == 2) {
                        return true;
                    }
                    break;
                case 5:
                    if (lane == 0 || lane == 2) {
                        return true;
                    }
                    break;
                case 6:
                    if (lane == 1 || lane == 3) {
                        return true;
                    }
                    break;
                case 7:
                    // This returns true even for lanes -1 or 4, which changeLane and updateInput
                    // can pass in from the edge lanes.
                    return true;
            }

        } else if (tile == 107 && (lane == 0 || lane == 1)) {
            return true;
        }
        return false;
    }

    //  判断 lane 是否被其他角色占用（避免碰撞）。
    private boolean isBlockedByOther(byte other, int lane) {
        // True when any other slot sits in the given lane within 27 pixels either way of runner
        // other's published position: at 100, a runner at 127 blocks and one at 128 does not.
        for (byte slot = 0; slot < 4; slot++) {
            if (slot != other && this.gameState.getPosition(other) >= this.gameState.getPosition(slot) - 17 - 10 && this.gameState.getPosition(other) <= this.gameState.getPosition(slot) + 17 + 10 && lane == this.gameState.getLane(slot)) {
                return true;
            }
        }
        return false;
    }

    //  根据当前 tile ID（tileId），设置模式与速度。
    private void applyTileAction() {
        // Runs on every new pixel in modes 0 and 3; tiles 11 to 17 slow the runner to 100 and
        // tiles 21 to 27 to 40, both in slowed mode, while tiles 31 to 37 put it into hit mode at
        // speed 100, each only in lanes the tile covers.
        switch (this.tileId) {
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                if (!isTileOnLane(this.tileId, this.lane)) {
                    break;
                } else {
                    this.mode = 2;
                    this.pose = 25;
                    this.frameCount = 0;
                    this.speed = 100;
                    break;
                }

            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
                if (!isTileOnLane(this.tileId, this.lane)) {
                    break;
                } else {
                    this.mode = 2;
                    this.pose = 25;
                    this.frameCount = 0;
                    this.speed = 40;
                    break;
                }

            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
                if (!isTileOnLane(this.tileId, this.lane)) {
                    break;
                } else {
                    this.mode = 1;
                    this.pose = 25;
                    this.frameCount = 0;
                    this.hitTimer = 10;
                    this.speed = 100;
                    break;
                }

            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
                // Tiles 41 to 47 change no mode and only set speed to 100 in normal mode, once per
                // pixel while the runner crosses them.
                if (!isTileOnLane(this.tileId, this.lane) || this.mode != 0) {
                    break;
                } else {
                    this.speed = 100;
                    break;
                }

            case 107:
                // Tile 107 slows runners in lanes 0 and 1 only past column 69, after its trigger
                // column.
                if (!isTileOnLane(this.tileId, this.lane) || this.tileCol <= 69) {
                    break;
                } else {
                    this.mode = 2;
                    this.pose = 25;
                    this.frameCount = 0;
                    this.speed = 80;
                    break;
                }
        }
    }


    //  响应地图瓦片的增益效果
    private void applyTileEffect() {
        // tileId 51-56: 清空体力消耗
        // tileId 61-66: 速度提到最大
        switch (this.tileId) {
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
                // Last digit 7 is absent here, so unlike tiles 17, 27, 37 and 47 no all-lane
                // variant exists for these effects.
                if (!isTileOnLane(this.tileId, this.lane) || this.mode != 0) {
                    break;
                } else {
                    this.charge = 0;
                    break;
                }

            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
                if (!isTileOnLane(this.tileId, this.lane) || this.mode != 0) {
                    break;
                } else {
                    this.speed = this.maxSpeed;
                    break;
                }
        }
    }

    //  响应受击状态
    private void updateHit() {
        // updateSpeed leaves speed alone in hit mode, so the runner keeps rolling at the speed the
        // hit set, e.g. 100 gives one pixel per frame.
        this.hitTimer--;

        if (this.moveState == 2) {
            this.moveState = 1;
        }

        if (this.hitTimer == 0) {
            // The hit runs on in 10-frame periods until the runner is off the map (tile 0) or on
            // tiles 106 to 108 with cellCode 25; it then goes down for 30 frames at speed 0.
            if (this.tileId != 0 && (!isSpecialTile() || this.cellCode != 25)) {
                this.hitTimer = 10;
            } else {
                if (this.mode == 1) {
                    this.fallTimer = 30;
                }
                this.state = 4;
                this.speed = 0;
            }
            this.frameCount = 0;
        }
    }


    //  减速模式下，离开地图块（tileId 为 0）时停下
    private void updateSlow() {
        if (this.moveState == 2) {
            this.moveState = 1;
        }

        // update() calls no computeY in slowed mode, so posY stays fixed until this reset to the
        // ground, and the downed time is 20 frames against 30 after a hit.
        if (this.tileId == 0) {
            this.state = 4;
            this.mode = 0;
            this.fallTimer = 20;
            this.frameCount = 0;
            this.speed = 0;
            this.pose = 25;
            this.posY = this.map.getBaseHeight(this.lane) + this.map.getStackDepth(this.tileId, this.tileCol, this.lane);
        }
    }


    // 设置角色状态为“受击”模式
    //  @param bonus 是否额外前移并提高速度
    public final void setHurt(boolean bonus) {
        // Public entry for outside hits; with bonus the runner jumps 2000 hundredths (20 pixels)
        // forward at speed 150, and the new position is published at once.
        this.mode = 1;
        this.pose = 25;
        this.frameCount = 0;
        this.hitTimer = 10;
        this.speed = 100;
        if (bonus) {
            this.speed = 150;
            this.fixedPosX += 2000;
            this.posX = this.fixedPosX / 100;
        }
        this.gameState.setPosition(this.playerIndex, this.posX);
    }


    //  判断当前 tileId 是否属于特殊 Tile（106-108）。
    private boolean isSpecialTile() {
        switch (this.tileId) {
            case 106:
            case 107:
            case 108:
                return true;
        }
        return false;
    }

    //  查找 posX + step 处的地图块（Tile）

    private void loadTile(int step) {
        // Walks the map from the cached tile, summing sizes until the total reaches posX + step;
        // e.g. sizes 40 and 60, posX 50 and step 0 find index 1 at column 10.
        int offset = this.tableOffset;

        // Past twice scrollWidth the runner is off the map: tile 0 with the flat code 25, which
        // lets hit and slowed modes end.
        if (this.posX > this.map.scrollWidth * 2) {
            this.tileId = 0;
            this.tileCol = 0;
            this.cellCode = 25;
        } else if (this.speed >= 0) {
            for (int index = this.tableIndex; index < this.map.tileSizes.length; index++) {
                if ((offset += this.map.tileSizes[index]) >= this.posX + step) {
                    this.tileId = this.map.tileTypes[index];
                    this.tileCol = this.posX + step - (offset - this.map.tileSizes[index]);
                    this.cellCode = this.map.stackDelta(this.tileId, this.tileCol, this.lane);
                    // Only a lookup at posX updates the cache, so the 30-pixel lookahead never
                    // skips the tile the runner is still on.
                    if (step == 0) {
                        this.tableIndex = index;
                        this.tableOffset = offset - this.map.tileSizes[index];
                        return;
                    }
                    return;
                }
            }
        }

    }
    //  设置关卡的各项参数（如跑步加速度、速度限制等）

    private void setBikeParams(byte bike) {
        // Bike numbers outside 0 to 8 leave all limits at 0. maxSpeed 0 then divides by zero in
        // render.
        switch (bike) {
            // For each of bikes 0 to 8, maxSpeed is minSpeed plus 200, and a larger tolerance
            // widens every landing band in checkLanding.
            case 0:

                this.walkAccel = 8;
                this.runAccel = 10;
                this.minSpeed = 460;
                this.maxSpeed = 660;
                this.tolerance = 0;
                return;
            case 1:

                this.walkAccel = 10;
                this.runAccel = 15;
                this.minSpeed = 400;
                this.maxSpeed = 600;
                this.tolerance = 0;
                return;
            case 2:

                this.walkAccel = 5;
                this.runAccel = 10;
                this.minSpeed = 500;
                this.maxSpeed = 700;
                this.tolerance = 0;
                return;
            case 3:

                this.walkAccel = 8;
                this.runAccel = 10;
                this.minSpeed = 420;
                this.maxSpeed = 620;
                this.tolerance = 1;
                return;
            case 4:

                this.walkAccel = 10;
                this.runAccel = 15;
                this.minSpeed = 560;
                this.maxSpeed = 760;
                this.tolerance = 1;
                return;
            case 5:

                this.walkAccel = 15;
                this.runAccel = 20;
                this.minSpeed = 500;
                this.maxSpeed = 700;
                this.tolerance = 1;
                return;
            case 6:
                this.walkAccel = 8;
                this.runAccel = 10;
                this.minSpeed = 600;
                this.maxSpeed = 800;
                this.tolerance = 1;
                return;
            case 7:

                this.walkAccel = 10;
                this.runAccel = 15;
                this.minSpeed = 520;
                this.maxSpeed = 720;
                this.tolerance = 2;
                return;
            case 8:

                this.walkAccel = 15;
                this.runAccel = 20;
                this.minSpeed = 650;
                this.maxSpeed = 850;
                this.tolerance = 3;
                return;
        }
    }


    private void updateInput() {
        int action = 0;


        //  电脑角色：根据 moveState, tileId, lane, charge, speed 等变量，决定加速、换道和姿态调整。
        if (this.moveState == 0) {
            this.moveState = 1;
        } else if (this.moveState == 1) {
            if (this.tileId != 0) {
                if (this.state == 0 && this.charge < 20) {
                    this.moveState = 2;
                }
            } else if (this.posX + 100 <= this.gameState.getPosition((byte) 0) && this.charge < 20) {
                this.moveState = 2;
            }
        } else if (this.moveState == 2) {
            // A sprint ends on takeoff. Otherwise a runner far behind runner 0 sprints until
            // charge 71, one short of the stun, and a runner close by stops at 32; e.g. at
            // difficulty 0, posX 300 against 550 passes 500 <= 550.
            if (this.state == 3) {
                this.moveState = 1;
            } else {
                int distance = this.gameState.getDifficulty() == 0 ? 200 : 100;

                if (this.posX + distance <= this.gameState.getPosition((byte) 0)) {
                    if (this.charge == 71) {
                        this.moveState = 1;
                    }
                } else if (this.charge >= 32) {
                    this.moveState = 1;
                }
            }
        }


        // Once ahead of player 0 (more than 100 behind is allowed for difficulty 0, 20 otherwise),
        // the computer stops accelerating. A computer with a higher minSpeed than the player's stops 40 speed sooner.
        int dec = this.gameState.getDifficulty() == 0 ? -100 : -20;

        if (this.posX >= this.gameState.getPosition((byte) 0) + dec) {
            if (this.gameState.getMinSpeed(this.playerIndex) > this.gameState.getMinSpeed((byte) 0)) {
                if (this.speed >= this.minSpeed - 40) {
                    this.moveState = 0;
                }
            } else if (this.speed >= this.minSpeed) {
                this.moveState = 0;
            }
        }


        // Another runner 20 to 50 pixels ahead in the same lane makes this one try to pass it,
        // outward from lanes 0 and 3 and to a random side from the middle lanes; two such runners
        // can set both flags, and changeLane then tests moveRight first.
        for (byte slot = 0; slot < 4; slot++) {
            if (slot != this.playerIndex && this.posX <= this.gameState.getPosition(slot) - 20 && this.posX >= this.gameState.getPosition(slot) - 50 && this.lane == this.gameState.getLane(slot)) {
                if (this.lane == 0) {
                    if (!isBlockedByOther(this.playerIndex, this.lane + 1)) {
                        this.moveRight = true;
                    }

                } else if (this.lane == 3) {
                    if (!isBlockedByOther(this.playerIndex, this.lane - 1)) {
                        this.moveLeft = true;
                    }

                } else if (GameCanvas.randomUpTo(2) == 0) {
                    if (!isBlockedByOther(this.playerIndex, this.lane + 1)) {
                        this.moveRight = true;
                    }

                } else if (!isBlockedByOther(this.playerIndex, this.lane - 1)) {
                    this.moveLeft = true;
                }

            }
        }
        // Dodges a hazard tile (1 to 49, or 107) ahead that covers the current lane: edge lanes
        // step inward; middle lanes prefer the right lane when the tile leaves it free and try
        // left only when it does not.
        if (!this.moveRight && !this.moveLeft && (this.tileId > 0 && this.tileId < 50 || this.tileId == 107) && isTileOnLane(this.tileId, this.lane)) {
            if (this.lane == 0) {
                if (!isBlockedByOther(this.playerIndex, this.lane + 1)) {
                    this.moveRight = true;
                }

            } else if (this.lane == 3) {
                if (!isBlockedByOther(this.playerIndex, this.lane - 1)) {
                    this.moveLeft = true;
                }

            } else if (!isTileOnLane(this.tileId, this.lane + 1)) {
                if (!isBlockedByOther(this.playerIndex, this.lane + 1)) {
                    this.moveRight = true;
                }

            } else if (!isTileOnLane(this.tileId, this.lane - 1) && !isBlockedByOther(this.playerIndex, this.lane - 1)) {
                this.moveLeft = true;
            }
        }


        // Only for difficulty 1, a computer runner not in the range of a bonus tile (51 to 79)
        // steers into a neighbouring lane that is in range.
        if (this.gameState.getDifficulty() == 1 && !this.moveRight && !this.moveLeft && this.tileId > 50 && this.tileId < 80 && !isTileOnLane(this.tileId, this.lane)) {
            if (isTileOnLane(this.tileId, this.lane + 1)) {
                if (!isBlockedByOther(this.playerIndex, this.lane + 1)) {
                    this.moveRight = true;
                }

            } else if (isTileOnLane(this.tileId, this.lane - 1) && !isBlockedByOther(this.playerIndex, this.lane - 1)) {
                this.moveLeft = true;
            }
        }

        // The tile at posX is restored here, so the random step and pose steering below use the
        // current cell, not the lookahead.
        loadTile(0);


        // When randomUpTo(1000) returns below 5 and no other move was chosen, the runner steps to
        // a random side, but only into a lane the current tile does not cover.
        if (!this.moveRight && !this.moveLeft && GameCanvas.randomUpTo(1000) < 5 && !this.moveRight && !this.moveLeft && this.state == 0) {
            if (GameCanvas.randomUpTo(2) == 0) {
                if (!isTileOnLane(this.tileId, this.lane + 1) && !isBlockedByOther(this.playerIndex, this.lane + 1)) {
                    this.moveRight = true;
                }

            } else if (!isTileOnLane(this.tileId, this.lane - 1) && !isBlockedByOther(this.playerIndex, this.lane - 1)) {
                this.moveLeft = true;
            }

        }

        // While airborne, the pose is steered one step per frame toward the current cell's code so
        // that the landing grades well.
        if (this.state == 3) {
            loadTile(0);

            if (this.pose > this.cellCode) {
                this.lowerPose = true;
                this.raisePose = false;
            } else if (this.pose < this.cellCode) {
                this.raisePose = true;
                this.lowerPose = false;
            } else {
                this.lowerPose = false;
                this.raisePose = false;
            }
        }
    }

    //  根据当前动作状态（如跳跃、被打到、掉落等）来选择适合的动画帧
    private byte pickFrame() {
        // On the ground in modes 0 or 3 the frame follows the pose, and pose 25 alternates frames
        // 0 and 1 every two frames while moving; hit mode plays 4, 8, 9, 10 and 11 for two frames
        // each from frameCount 0, then holds 11; slowed mode and state 4 show 11; airborne runners
        // use the table after the switch.
        poseFrames:
        switch (this.state) {
            case 0:
                hitFrames:
                switch (this.mode) {
                    case 0:
                    case 3:
                        switch (this.pose) {
                            case 20:
                            case 21:
                                return 4;
                            case 22:
                                return 3;
                            case 23:
                            case 24:
                                return 2;
                            case 25:
                                if (this.speed == 0) {
                                    return 0;
                                }
                                switch (this.frameCount / 2 % 2) {
                                    case 0:
                                        return 0;
                                    case 1:
                                        return 1;
                                    default:
                                        break hitFrames;
                                }
                            case 26:
                            case 27:
                                return 5;
                            case 28:
                                return 6;
                            case 29:
                            case 30:
                                return 7;
                            default:
                                break;
                        }
                        break;
                    case 1:
                        break;
                    case 2:
                        return 11;
                    default:
                        break poseFrames;
                }
                // A ground pose outside 20..30 in modes 0 or 3 also reaches this sequence.
                switch (this.frameCount) {
                    case 0:
                    case 1:
                        return 4;
                    case 2:
                    case 3:
                        return 8;
                    case 4:
                    case 5:
                        return 9;
                    case 6:
                    case 7:
                        return 10;
                    case 8:
                    case 9:
                        return 11;
                    default:
                        return 11;
                }
            case 3:
                break;
            case 4:
                return 11;
            default:
                return 0;
        }
        // Airborne poses use the same table as on the ground, except that 25 always shows frame 0
        // and an unknown pose shows 11.
        switch (this.pose) {
            case 20:
            case 21:
                return 4;
            case 22:
                return 3;
            case 23:
            case 24:
                return 2;
            case 25:
                return 0;
            case 26:
            case 27:
                return 5;
            case 28:
                return 6;
            case 29:
            case 30:
                return 7;
            default:
                break;
        }
        return 11;
    }

    //  根据当前帧选择宽度
    private int getWidth() {
        // Width of each frame pickFrame can return (0 to 11); render centres the sprite on it and
        // uses it for visibility, and an unknown frame gives 0.
        switch (this.frameIndex) {
            case 0:
                return 17;

            case 1:
                return 17;

            case 2:
                return 14;

            case 3:
                return 14;

            case 4:
                return 14;

            case 5:
                return 15;

            case 6:
                return 15;

            case 7:
                return 14;

            case 8:
                return 17;

            case 9:
                return 15;

            case 10:
                return 18;

            case 11:
                return 20;
        }
        return 0;
    }

    //  根据当前帧选用 X 偏移量
    private int getOffsetX() {
        // Paired with getWidth: the horizontal source offset render passes for the same frame
        // index.
        switch (this.frameIndex) {
            case 0:
                return 0;

            case 1:
                return -18;

            case 2:
                return -36;

            case 3:
                return -52;

            case 4:
                return -67;

            case 5:
                return -81;

            case 6:
                return -97;

            case 7:
                return -113;

            case 8:
                return -127;

            case 9:
                return -145;

            case 10:
                return -161;

            case 11:
                return -180;
        }

        return 0;
    }

    //  根据角色类型选择 Y 偏移量
    private int getOffsetY() {
        // Source offset by runner kind, so both kinds share one drawing path but read different
        // parts of image 3.
        switch (this.kind) {
            case 0:
                return -20;

            case 1:
                return 0;
        }

        return 0;
    }

    //  根据姿态调整绘制的纵向位置
    private int getPoseOffset() {
        // Poses 21, 24, 26 and 29 and any unlisted value leave the sprite unshifted.
        switch (this.pose) {
            case 20:
                return -2;

            case 22:
                return 1;

            case 23:
                return 2;

            case 25:
                return 0;

            case 27:
                return 1;

            case 28:
                return 1;

            case 30:
                return -8;
        }

        return 0;
    }

    //  取绝对值。
    private int abs(int a) {
        return (a >= 0) ? a : -a;
    }


    //  功能：渲染角色图像及特效
    //    跑动特效：画质为 2 且在移动时绘制
    //    字符动画：根据动画帧、位置、偏移绘制角色图像
    //    体力或速度条：玩家角色额外绘制
    //    裁剪区域：绘制后重置裁剪（视口）

    public final void render(ImageRenderer renderer, int mapStartX, int offsetY) {
        // Kind 0 is always drawn at screen x 30 minus half the frame width, whatever the scroll,
        // with its HUD bars at y 118.
        if (this.kind == 0) {
            renderer.drawClipped(3, 30
                    - getWidth() / 2, this.posY - 19 + getPoseOffset() + offsetY, getWidth(), 19, getOffsetX(), getOffsetY());
            // The effect shows only at quality 2 on a moving runner on the ground; frameCount/2%2
            // switches the source column every two frames, and the +2 puts the row change out of
            // phase with it.
            if (this.gameState.quality == 2 && this.state == 0 && this.speed
                    > 0) {
                renderer.drawClipped(6, 30
                        - getWidth() / 2 - 17, this.posY - 11 + offsetY, 17, 12, -63 - this.frameCount / 2 % 2 * 17, -(
                        (this.frameCount + 2) / 2 % 2 * 12));
                if (this.moveState == 2) {
                    renderer.drawClipped(6, 30
                            - getWidth() / 2 - 17 - 4, this.posY - 11 + offsetY, 17, 12, -63 - this.frameCount / 2 % 2 * 17, -(
                            (this.frameCount + 2) / 2 % 2 * 12));
                }

            }
            // The bar is charge/2 wide, up to 36, and its left edge moves left as it grows so that
            // its right edge stays at x 35.
            renderer.drawClipped(6, 35
                    - this.charge / 2, 118, this.charge / 2, 7, -31 + this.charge / 2, 0);


            // Width scales speed to 32 pixels, e.g. 330 of a 660 maximum gives 16.
            renderer.drawClipped(6, 93, 118, this.speed * 32 / this.maxSpeed, 7, -32, 0);


            // The clip is reset to the full 128x128 view after drawing; the kind 1 branch does the
            // same.
            renderer.setClip(0, 0, 128, 128);
        } else if (mapStartX - getWidth() < this.posX && mapStartX + 128 + getWidth() > this.posX) {

            renderer.drawClipped(3, this.posX
                    - getWidth() / 2 - mapStartX, this.posY - 19 + getPoseOffset() + offsetY, getWidth(), 19, getOffsetX(), getOffsetY());

            if (this.gameState.quality == 2 && this.state == 0 && this.speed
                    > 0) {
                renderer.drawClipped(6, this.posX
                        - getWidth() / 2 - mapStartX - 17, this.posY - 11 + offsetY, 17, 12, -63 - this.frameCount / 2 % 2 * 17, -((this.frameCount + 2) / 2 % 2 * 12));
                if (this.moveState == 2) {
                    renderer.drawClipped(6, this.posX - getWidth() / 2 - mapStartX - 17 - 4, this.posY - 11 + offsetY, 17, 12, -63 - this.frameCount / 2 % 2 * 17, -((this.frameCount + 2) / 2 % 2 * 12));
                }

            }
            renderer.setClip(0, 0, 128, 128);
        }
    }
}
