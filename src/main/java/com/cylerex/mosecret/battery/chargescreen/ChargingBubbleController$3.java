package com.cylerex.mosecret.battery.chargescreen;

class ChargingBubbleController$3
  implements Runnable
{
  final ChargingBubbleController controller;
  
  ChargingBubbleController$3(ChargingBubbleController controller)
  {
    this.controller = controller;
  }
  
  @Override
  public void run()
  {
    // A stop before this runnable runs skips the second bubble animation.
    if (!controller.stopped) {
      controller.secondBubbleAnimator.start();
    }
  }
}
