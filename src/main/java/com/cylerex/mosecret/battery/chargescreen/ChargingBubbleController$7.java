package com.cylerex.mosecret.battery.chargescreen;

class ChargingBubbleController$7
  implements Runnable
{
  final ChargingBubbleController controller;
  
  ChargingBubbleController$7(ChargingBubbleController controller)
  {
    this.controller = controller;
  }
  
  @Override
  public void run()
  {
    // A stop before this runnable runs skips the fourth bubble animation.
    if (!controller.stopped) {
      controller.fourthBubbleAnimator.start();
    }
  }
}
