/*
 * Builds a repository whose item types form a hierarchy and checks whether the filter accepts
 * activity items of each type. The manager gives the filter access to that repository. Each test
 * creates its own repository and manager.
 */
package atg.svc.ui.formhandlers;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import atg.adapter.gsa.GSARepository;
import atg.repository.MutableRepositoryItem;
import atg.ticketing.TicketingManager;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * CategoryActivityFilter accepts activities of its types and their sub-types, or, without
 * sub-types, the activities whose type is the one the list asks for.
 */
class CategoryActivityFilterTest {

  private TicketingManager mManager;

  private GSARepository mRepository;

  @BeforeEach
  void activityTypes() throws Exception {
    // The type tree has activity at the root, communication and note beneath it, and email beneath
    // communication.
    mRepository = new GSARepository();
    mRepository.addItemDescriptor("activity", null, "type");
    mRepository.addItemDescriptor("communication", "activity");
    mRepository.addItemDescriptor("email", "communication");
    mRepository.addItemDescriptor("note", "activity");
    mManager = new TicketingManager();
    mManager.setTicketingRepository(mRepository);
  }

  /**
   * Each item's type property holds the name of its own item type.
   */
  private MutableRepositoryItem activity(String pType) throws Exception {
    MutableRepositoryItem activity = mRepository.createItem(pType);
    activity.setPropertyValue("type", pType);
    return activity;
  }

  private static CategoryActivityFilter filter(boolean pAcceptSubtypes, String... pActivityTypes) {
    CategoryActivityFilter filter = new CategoryActivityFilter();
    filter.setActivityTypes(pActivityTypes);
    filter.setAcceptSubtypes(pAcceptSubtypes);
    return filter;
  }

  @Test
  void withSubtypesAcceptsTheTypesAndTheirSubtypes() throws Exception {
    // With sub-types, communication accepts email, which sits beneath it, and rejects note.
    CategoryActivityFilter filter = filter(true, "communication");
    assertTrue(filter.accept(activity("email"), "communication", mManager));
    assertTrue(filter.accept(activity("communication"), "communication", mManager));
    assertFalse(filter.accept(activity("note"), "communication", mManager));
  }

  @Test
  void withoutSubtypesAcceptsTheAskedTypeOnly() throws Exception {
    // Without sub-types, the communication filter rejects email.
    CategoryActivityFilter filter = filter(false, "communication");
    assertTrue(filter.accept(activity("communication"), "communication", mManager));
    assertFalse(filter.accept(activity("email"), "communication", mManager));
    // The written filter lists email and note, and it accepts a note for the written list.
    // communication is not among its types, so that item is rejected.
    CategoryActivityFilter written = filter(false, "email", "note");
    assertTrue(written.accept(activity("note"), "written", mManager));
    assertFalse(written.accept(activity("communication"), "written", mManager));
  }
}
