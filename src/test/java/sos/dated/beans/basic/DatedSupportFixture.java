package sos.dated.beans.basic;

import sos.dated.beans.Recorder;

/** A bean's dated supports, with a recorder ready to be registered, as the dated tests share them. */
abstract class DatedSupportFixture {
    final Object bean = new Object();
    final BasicDatedAttributeListenerSupport<Integer> listeners =
            new BasicDatedAttributeListenerSupport<Integer>();
    final BasicDatedAttributeConstraintSupport<Integer> constraints =
            new BasicDatedAttributeConstraintSupport<Integer>();
    final Recorder<Integer> recorder = new Recorder<Integer>();
}
