/*
 * When handled, selects the stored option's id with choice 1 through the OptionService singleton.
 */
package unnamed;

public final class SelectOptionOneAction implements Handler {
   private final Option option;

   SelectOptionOneAction(final Option option) {
      super();
      this.option = option;
   }

   public final void handle() {
      OptionService.getInstance().select(this.option.id, 1);
   }
}
